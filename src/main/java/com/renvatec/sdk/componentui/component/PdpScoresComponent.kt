/*
 * Shows a bottom panel with an averaged evaluation score and a list of scored entries for recite
 * or follow-reading mode, and lets the user close it, open scoring tips, or share the results.
 * initView wires the clicks and skin images. initData then loads the entries in a coroutine, sets
 * the score line and builds the list, and only after that makes the root visible with a slide-up
 * animation. The entries come from the constructor list when it is non-empty, and otherwise from
 * the view model's stored page results. hide() stops the shared player and removes the component
 * once the slide-down animation ends.
 */
package com.renvatec.sdk.componentui.component

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.helper.setTotalScore
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.widget.ComponentContainer
import com.renvatec.sdk.componentui.adapter.PdpScoreAdapter
import com.renvatec.sdk.componentui.common.EvaluationTipsComponent
import com.renvatec.sdk.componentui.data.ScoreModel
import com.renvatec.sdk.componentui.databinding.PdpScoresComponentBinding
import com.renvatec.sdk.data.SimpleEvaluationResult
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.getScreenHeight
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.recyclerview.BottomSpaceItemDecoration
import com.renvatec.sdk.data.PdpSDKButton
import com.valletix.xs_evaluatekit.data.EvaluationData
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * When currentScoreList is non-empty, it replaces the stored results as the data source. isError
 * swaps the score line for a failure message but still shows the list.
 */
open class PdpScoresComponent(
    private val trackMode: TrackMode,
    private val title: String,
    private val container: ComponentContainer,
    private val currentScoreList: List<EvaluationData> = arrayListOf(),
    private val isError: Boolean = false
) :
    BaseBindingComponent<PdpScoresComponentBinding>() {

    override val componentType: ComponentType
        get() = ComponentType.EVALUATION_SCORES

    override fun initView() {
        initViewInfo()
        initSkin()
    }

    private fun initSkin() {
        binding.icClose.setSkinImage(R.drawable.pdp_ic_close)
        binding.topBg?.let { it.setSkinBackground(R.drawable.pdp_result_rounded_top_border) }
        binding.imgQuestion.setSkinImage(R.drawable.pdp_ic_question)
        binding.roundContainer?.borderColor = ResourcesUtil.getSkinColor(context, R.color.pdp_follow_longSentence_bg_board)
    }

    private fun initViewInfo() {
        showShare()
        binding.tvTitle.text = title
        // In portrait the list is capped at 65% of the screen height, so a 2000 px tall screen
        // gives a cap of 1300 px. Landscape leaves the layout params unchanged.
        if (!viewModel.isLandscape()) {
            val lp = binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
            lp.matchConstraintMaxHeight = (context.getScreenHeight() * 0.65f).toInt()
            binding.recyclerView.layoutParams = lp
        }

        // A tap on the root closes the panel just like the close icon, but without the click
        // sound.
        binding.root.setOnClickListener { hide() }
        binding.icClose.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            hide()
        }
        binding.imgQuestion.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            // The tips component is stacked on the container while this panel stays open.
            container.addComponent(EvaluationTipsComponent.getInstance(trackMode))
        }
        binding.tvShare.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            // The share work runs in the activity's lifecycleScope, not in this component, which
            // hide() below starts removing right after the launch.
            activity.lifecycleScope.launch {
                // Only the recite result screen shares the scores it was given
                val evEvalResultList = if (title == "本次背诵成绩") currentScoreList else null
                val simpleEvaluationResultList = viewModel.getPageEvalResultList(evEvalResultList)
                val pdpsdkBookInfo = viewModel.getPDPSDKBookInfo()
                // With no result list, or if Moshi serialization throws, the shared "data" field
                // is still put but holds an empty string.
                val json = if (simpleEvaluationResultList != null) {
                    val type = object : TypeReference<List<SimpleEvaluationResult?>?>() {}.type
                    try {
                        NBMoshi.moshi.adapter<Any>(type).toJson(simpleEvaluationResultList)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        ""
                    }
                } else {
                    ""
                }
                val extensionInfo = JSONObject()
                extensionInfo.put(
                    "data",
                    json
                )
                // The JSON is attached only when the book info has a left page, but the share
                // button event is sent either way.
                pdpsdkBookInfo.leftPage?.extensionInfo = extensionInfo
                viewModel.onButtonPress(PdpSDKButton.EVAL_SHARE, pdpsdkBookInfo)
            }
            hide()
        }
    }

    /**
     * Open so subclasses can change how the share button is shown. The label depends on whether
     * the track mode is recite.
     */
    open fun showShare() {
        val isShowShare = PdpSDKManager.config.showShareButton
        binding.tvShare.visibility =
            if (isShowShare) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (isShowShare) {
            binding.tvShare.text = if (trackMode.isRecite) {
                "分享我的背诵报告"
            } else {
                "分享我的评测报告"
            }
        }
        // The list reserves 96dp of bottom padding only while the share button is visible, and
        // resets it to 0 otherwise.
        binding.recyclerView.setPadding(
            binding.recyclerView.paddingLeft,
            binding.recyclerView.paddingTop,
            binding.recyclerView.paddingRight,
            if (isShowShare) {
                dp2px(context, 96f).toInt()
            } else {
                0
            }
        )
    }

    override fun initData() {
        // Loading, scoring and list setup run in this order inside one coroutine, so the panel
        // stays hidden until the data is ready.
        launch {
            val dataList = getScoreDataList()
            // On error the score text becomes a red failure message sized from the nbsdk_dp_15
            // dimension. The list below is still built from whatever data was loaded.
            if (isError) {
                binding.tvScore.text = "评测失败，请重试"
                binding.tvScore.setTextColor(Color.parseColor("#FE555C"))
                binding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getPxWithDp(R.dimen.nbsdk_dp_15).toFloat())
            } else {
                setScore(dataList)
            }
            initRecyclerView(dataList)
        }
    }

    /**
     * A non-empty constructor list always wins. Otherwise stored results are read for RECITE or
     * FOLLOW_READING, a null read counts as empty, and any other mode yields an empty list.
     */
    private suspend fun getScoreDataList(): MutableList<EvaluationData> {
        val dataList = mutableListOf<EvaluationData>()
        if (currentScoreList.isNotEmpty()) {
            dataList.addAll(currentScoreList)
        } else {
            if (trackMode == TrackMode.RECITE) {
                dataList.addAll(viewModel.getPageTrackReciteEvaluationFromDB(null) ?: arrayListOf())
            } else if (trackMode == TrackMode.FOLLOW_READING) {
                dataList.addAll(viewModel.getPageTrackFollowEvaluationFromDB(null) ?: arrayListOf())
            }
        }
        return dataList
    }

    private fun setScore(dataList: MutableList<EvaluationData>) {
        // Scores are truncated to Int before summing, and a missing result counts as 0. For
        // example, 80.6, 90 and null give (80+90+0)/3 = 56.67. An empty list leaves the score text
        // untouched.
        if (dataList.isNotEmpty()) {
            val sum = dataList.sumOf {
                it.evaluationResult?.score?.toInt() ?: 0
            }
            binding.tvScore.setTotalScore(sum.toFloat() / dataList.size)
        }
    }

    private fun initRecyclerView(dataList: MutableList<EvaluationData>) {
        // Each item gets a 10dp bottom gap, and every entry is wrapped in a ScoreModel before
        // being handed to the adapter along with the activity's normal player.
        val dp10 = context.tabletDp2px(10f).toInt()
        binding.recyclerView.addItemDecoration(BottomSpaceItemDecoration(dp10))
        val isEnglish = viewModel.initRepo.subject.isEnglish()
        binding.recyclerView.adapter = PdpScoreAdapter(
            viewModel = viewModel,
            trackMode = trackMode,
            player = activity.normalPlayer,
            isEnglish = isEnglish,
            dataList = dataList.map { ScoreModel(it) }.toMutableList()
        )
        // The panel becomes visible only here, after the data and adapter are set, and then slides
        // in from the bottom.
        binding.root.visible()
        AnimationHelper.showAlphaTranslateFromBottomAnimate(binding.root, animationDuration)
    }

    /**
     * Stops the shared player at once, but removes the component only in the callback after the
     * slide-out animation finishes.
     */
    override fun hide() {
        super.hide()
        activity.normalPlayer.stop()
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.root, animationDuration) {
            removeSelf()
        }
    }

    /**
     * Back is consumed only while the panel is shown; otherwise returning false lets the caller
     * handle it.
     */
    override fun onBackPressed(): Boolean {
        return if (isShown()) {
            hide()
            true
        } else false
    }

    companion object {
        /**
         * Passes the arguments straight to the constructor with the same defaults: an empty score
         * list and no error.
         */
        fun getInstance(
            trackMode: TrackMode,
            title: String,
            container: ComponentContainer,
            currentScoreList: List<EvaluationData> = arrayListOf(),
            isError: Boolean = false
        ): PdpScoresComponent {
            return PdpScoresComponent(
                trackMode,
                title,
                container,
                currentScoreList,
                isError
            )
        }
    }
}
