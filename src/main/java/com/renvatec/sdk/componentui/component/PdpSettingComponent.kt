/*
 * Shows the reader's settings panel, which slides up from the bottom in portrait and is pinned to
 * the top at 60% width in landscape. The panel lists setting items chosen by subject and SDK
 * config. initView binds the RecyclerView to a lazily built adapter and posts show() until after
 * layout, so the slide can use measured heights. hide() fades and slides the views out, then calls
 * removeSelf() when the main container's animation ends. orientationChange swaps backgrounds and
 * padding, re-applies constraints, recomputes the list's maximum height after layout and closes
 * the adapter's popup. initData and release report SETTING and EXIT_SETTING presses, and
 * subclasses can extend the panel through initBottomContent and processItemData.
 */
package com.renvatec.sdk.componentui.component

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.data.SettingFeedback
import com.renvatec.sdk.bookreader.data.SettingFocus
import com.renvatec.sdk.bookreader.data.SettingFollowBeforePlay
import com.renvatec.sdk.bookreader.data.SettingHandCloseTrackView
import com.renvatec.sdk.bookreader.data.SettingPlaySpeed
import com.renvatec.sdk.bookreader.data.SettingProtectEyesight
import com.renvatec.sdk.bookreader.data.SettingScheduleStop
import com.renvatec.sdk.bookreader.data.SettingTranslate
import com.renvatec.sdk.bookreader.data.isChinese
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.service.ICustomComponentService
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.adapter.PdpSettingAdapter
import com.renvatec.sdk.componentui.databinding.PdpLayoutSettingComponentBinding
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.getScreenHeight
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.sdk_rj.R

open class PdpSettingComponent: BaseBindingComponent<PdpLayoutSettingComponentBinding>() {

    companion object {
        /**
         * Looked up once when the companion is first used; stays null when no implementation is
         * found, and getInstance then builds this class.
         */
        val componentService: ICustomComponentService? =
            AutoServiceHelper.loadFirst(ICustomComponentService::class.java)

        fun getInstance(engineType: String?): IComponent {
            // A null engineType reaches the service as an empty string; this class is the fallback
            // when there is no service or it returns null.
            return componentService?.getSettingComponent(engineType ?: "") ?: PdpSettingComponent()
        }
    }

    /**
     * The item list is built on first access, which happens in initRecyclerView, so viewModel and
     * bookDataProvider must already be usable by then.
     */
    private val adapter by lazy { PdpSettingAdapter(this, getSettingDataList()) }

    override val componentType: ComponentType = ComponentType.SETTING

    override fun initView() {
        initRecyclerView()
        // Posting defers show() until after layout; before that measuredHeight is 0 and the panel
        // would not slide in from off-screen.
        binding.clMain.post {
            show()
        }
        binding.viewBg.limitFastClick {
            hide()
        }
        binding.ivClose.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            hide()
        }
        initBottomContent()
        binding.ivClose.setSkinImage(R.drawable.pdp_ic_close)
    }

    open fun initBottomContent() {

    }

    private fun initRecyclerView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
    }

    override fun initData() {
        viewModel.onButtonPress(PdpSDKButton.SETTING)
    }

    private fun getSettingDataList() : MutableList<ReaderSettingEvent> {
        // Items keep this fixed order. A Chinese subject skips SettingTranslate, an English
        // subject gains SettingHandCloseTrackView, and SettingScheduleStop appears only when
        // supportAutoRead() returns exactly true.
        val data = arrayListOf<ReaderSettingEvent>()
        data.add(SettingPlaySpeed())
        if (!viewModel.initRepo.subject.isChinese()) {  //中文没有这条内容
            data.add(SettingTranslate())
        }
        data.add(SettingFollowBeforePlay(viewModel.initRepo.engineType ?: ""))
        if (viewModel.initRepo.subject.isEnglish()) { //英语需要增加 手动关闭点读选项
            data.add(SettingHandCloseTrackView())
        }
        if (PdpSDKManager.config.showEyeProtectionMode) {
            data.add(SettingProtectEyesight())
        }
        data.add(SettingFocus())
        if (PdpSDKManager.config.showContentFeedback) {
            data.add(SettingFeedback())
        }
        if (bookDataProvider.magicBook?.bookinfo?.support?.supportAutoRead() == true) {
            data.add(SettingScheduleStop())
        }
        // Runs last so a subclass sees the full list and can change it in place before the adapter
        // receives it.
        processItemData(data)
        return data
    }

    open fun processItemData(data: MutableList<ReaderSettingEvent>) {

    }

    override fun show() {
        ViewCompat.animate(binding.viewBg)
            .alpha(1f)
            .setDuration(animationDuration)
            .start()
        // Starting each view offset by the container's own height makes it slide up into place.
        binding.clMain.translationY = binding.clMain.measuredHeight.toFloat()
        binding.ivClose.translationY = binding.clMain.measuredHeight.toFloat()
        ViewCompat.animate(binding.clMain)
            .alpha(1f)
            .translationY(0f)
            .setDuration(animationDuration)
            .setListener(null)
            .start()
        ViewCompat.animate(binding.ivClose)
            .alpha(1f)
            .translationY(0f)
            .setDuration(animationDuration)
            .start()
    }

    override fun hide() {
        super.hide()
        ViewCompat.animate(binding.viewBg)
            .alpha(0f)
            .setDuration(animationDuration)
            .start()
        ViewCompat.animate(binding.ivClose)
            .translationY(binding.clMain.measuredHeight.toFloat())
            .alpha(0f)
            .setDuration(animationDuration)
            .start()
        ViewCompat.animate(binding.clMain)
            .translationY(binding.clMain.measuredHeight.toFloat())
            .alpha(0f)
            .setDuration(animationDuration)
            .setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    removeSelf()
                }
            })
            .start()
    }

    override fun orientationChange(isLandscape: Boolean) {
        // The value is used as padding: all four sides in landscape, top only in portrait.
        val radius = context.getPxWithDp(R.dimen.nbsdk_dp_3)
        if (isLandscape) {
            binding.clMain.setPadding(radius, radius, radius, radius)
            binding.clMain.setSkinBackground(R.drawable.pdp_shape_setting_out_landscape_bg)
            binding.clContent.setSkinBackground(R.drawable.pdp_shape_setting_inner_landscape_bg)
        } else {
            binding.clMain.setPadding(0, radius, 0, 0)
            binding.clMain.setSkinBackground(R.drawable.pdp_shape_setting_out_bg)
            binding.clContent.setSkinBackground(R.drawable.pdp_shape_setting_inner_bg)
        }
        updateViewConstraint(isLandscape)
        setContentMaxHeight()
        adapter.closePopupWindow()
    }

    private fun setContentMaxHeight() {
        // Posted because bottomContainer's height is only known after layout.
        binding.root.post{
            // Example: with a screen height of 2000 and a bottom area 200 high, percent is (1760 -
            // 200) / 2000 = 0.78 and the maximum height is 1560. With an empty bottom area the
            // maximum is 1760.
            val maxHeightPercent = (context.getScreenHeight() * 0.88f).toInt()
            val baseHeight = context.getScreenHeight()
            val recyclerViewParams =
                (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams)
            // 底部区域有高度时从可用高度中扣除，否则取屏幕高度的 88%
            val percent = binding.bottomContainer.run {
                if (height > 0) {
                    (maxHeightPercent - height) / baseHeight.toFloat()
                } else {
                    0.88f
                }
            }
            recyclerViewParams.matchConstraintMaxHeight =
                (baseHeight * percent).toInt()
            binding.recyclerView.layoutParams = recyclerViewParams
        }
    }

    private fun updateViewConstraint(isLandscape: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.root)
        // The top link is cleared in both orientations, so portrait keeps whatever other
        // constraints the layout gives clMain, while landscape attaches it to the parent's top.
        constraintSet.clear(binding.clMain.id, ConstraintSet.TOP)
        if (isLandscape) {
            constraintSet.connect(
                binding.clMain.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            constraintSet.constrainPercentWidth(binding.clMain.id, 0.6f)
        } else {
            constraintSet.constrainPercentWidth(binding.clMain.id, 1f)
        }
        constraintSet.applyTo(binding.root)
        // Setting the same adapter again makes the RecyclerView drop its current item views and
        // bind every item afresh.
        binding.recyclerView.adapter = adapter
        // Keeps the close button square at 40dp after the constraint change.
        binding.ivClose.updateLayoutParams {
            width = context.getPxWithDp(R.dimen.nbsdk_dp_40)
            height = width
        }
    }

    override fun release() {
        super.release()
        // Ends the SETTING press that initData started.
        viewModel.onButtonPress(PdpSDKButton.EXIT_SETTING)
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed: it starts the closing animation instead of passing the press
        // on.
        hide()
        return true
    }
}
