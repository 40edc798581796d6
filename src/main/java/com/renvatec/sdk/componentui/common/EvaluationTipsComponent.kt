/*
 * Shows a panel that explains evaluation scores, with every text prefixed by a recite or follow
 * word. After attach, initView skins the views, fills the texts and shows the panel. A tap on the
 * root, the close button or the confirm button hides it, and hiding also detaches it.
 */
package com.renvatec.sdk.componentui.common

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.getSkinColor
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.databinding.CommonEvaluationTipsComponentBinding
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.sdk_rj.R

/**
 * 评测结果tip组件
 */
class EvaluationTipsComponent private constructor(private val trackMode: TrackMode): BaseBindingComponent<CommonEvaluationTipsComponentBinding>() {

    companion object{

        /**
         * Each call makes a new component, and the private constructor leaves this as the only way
         * to create one.
         */
        fun getInstance(trackMode: TrackMode): IComponent {
            return EvaluationTipsComponent(trackMode)
        }
    }
    override fun initView() {
        show()
        binding.extraView.setSkinBackground(R.drawable.evaluation_tips_item_bg2)
        binding.extraView2.setSkinBackground(R.drawable.evaluation_tips_item_bg2)
        binding.tvKnow.setShapeFillColor(getSkinColor(activity, R.color.pdp_recite_tip_btn_color))
        binding.ivVip.setSkinImage(R.drawable.pdp_avatar_mina)
        binding.ivKefu.setSkinImage(R.drawable.pdp_avatar_kefu)
        binding.root.limitFastClick {
            hide()
        }
        binding.dialogClose.limitFastClick {
            hide()
        }
        binding.tvKnow.limitFastClick {
            hide()
        }

        // Recite modes use a fixed word; other modes ask getFollowConst for the engine type in
        // viewModel.initRepo.
        val followString = when {
            trackMode.isRecite -> "背诵"
            else -> getFollowConst(viewModel.initRepo.engineType)
        }
        binding.title.text = "${followString}打分"
        binding.score3.text = "${followString}基本完整，发音很好"
        binding.score31.text = "${followString}部分完整，发音一般"
        binding.score32.text = "${followString}不太完整，发音需提高"
        binding.score33.text = "${followString}不完整，需加强练习"
        binding.tvVip.text = "为什么本页${followString}结果中我的总分数不高？"
        binding.tvKefu.text = "你需要完成本页所有句子的${followString}才能得到高分哦～"
    }

    /**
     * Detaching also cancels the orientation collection, so a dismissed tip needs a new instance
     * to appear again.
     */
    override fun hide() {
        super.hide()
        removeSelf()
    }

    override fun initData() {
    }

    /**
     * Shows the panel again on each orientation value collected while it is attached.
     */
    override fun orientationChange(isLandscape: Boolean) {
        show()
    }

    override fun show() {
        super.show()
    }
}
