/*
 * Shows the repeat-reading panel: a top tag and a bottom bar slide in, a hint is typed out asking
 * the user to pick a start and then an end position, and once both are picked the bar switches to
 * a play/pause button. View-model flows (track mode and the start/end pair) and the helper's pause
 * flow drive the view updates, while taps go back to the view model or the helper. The typing
 * effect uses a main-looper Handler that calls setAnimationText again with a growing index every
 * 50 ms. hide runs when the mode stops being repeat and removes the component once its animation
 * ends.
 */
package com.renvatec.sdk.componentui.component

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.view.ViewCompat
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.componentui.databinding.PdpLayoutRepeatReadingComponentBinding
import com.renvatec.sdk.componentui.delegate.IPdpRepeatComponentUI
import com.renvatec.sdk.componentui.delegate.PdpRepeatComponentUIDelegate
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.isRepeat
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.textBoldStyle
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.nb_tools.glide.loadGif
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch

class PdpRepeatReadingComponent private constructor() : BaseBindingComponent<PdpLayoutRepeatReadingComponentBinding>(),
    IPdpRepeatComponentUI by PdpRepeatComponentUIDelegate() {

    /**
     * Runs on the main looper, so each typing step changes the TextView on the UI thread;
     * returning false also passes the message to the Handler's own handleMessage.
     */
    private val handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == WHAT_UPDATE_TEXT) {
            // The payload is the hint kind and the next character count, as packed by
            // setAnimationText.
            val (start, count) = message.obj as Pair<Boolean, Int>
            setAnimationText(start, count)
        }
        false
    }

    /**
     * Resolved on first use from the host activity, so activity must be available by then.
     */
    private val readingHelper: RepeatReadingHelper by lazy { activity.repeatReadingHelper }

    override val componentType: ComponentType
        get() = ComponentType.REPEAT

    override fun initData() {}

    override fun initView() {
        viewModelStatusListener()
        // Both start transparent so the fade in show begins from alpha 0.
        binding.ivTopTag.alpha = 0F
        binding.clBottom.alpha = 0F
        // Posting waits for layout, so the measuredHeight used in show is already set.
        binding.root.post { show() }
        binding.ivPlayState.clickScaleEffect()
        binding.ivCatalog.clickScaleEffect()
        binding.ivTopTag.clickScaleEffect()
        binding.ivFlag.clickScaleEffect()
        binding.ivQuit.clickScaleEffect()
        run {
            binding.tvRepeatHint.textBoldStyle()
            // Exiting reports whether the helper is still in process.
            binding.ivQuit.limitFastClick { viewModel.exitRepeatReadingMode(readingHelper.inProcess()) }
            binding.ivCatalog.limitFastClick { viewModel.setShowCatalogComponent(true) }
            binding.ivPlayState.limitFastClick {
                // Activated means playing, as set in updateStartRepeatReadUI and by the pause
                // flow, so a tap pauses; otherwise it resumes.
                if (binding.ivPlayState.isActivated) {
                    pauseRepeatReading()
                } else {
                    resumeRepeatReading()
                }
            }
        }
        with(ResourcesUtil) {
            binding.ivTopTag.setSkinImage(R.drawable.pdp_repeat_reading_top_tag)
            binding.ivPlayState.setSkinImage(R.drawable.pdp_selector_repeat_play_state)
            binding.tvRepeatHint.setSkinColor(R.color.pdp_repeat_hint_color)
            binding.ivCatalog.setCompoundDrawables(null, getSkinDrawable(binding.ivCatalog.context, R.drawable.pdp_repeat_read_catalog), null, null)
            binding.ivCatalog.setSkinColor(R.color.pdp_black_text_light_color)
            binding.ivQuit.setCompoundDrawables(null, getSkinDrawable(binding.ivQuit.context, R.drawable.pdp_repeat_reading_quit), null, null)
            binding.ivQuit.setSkinColor(R.color.pdp_black_text_light_color)
        }
    }

    private fun viewModelStatusListener() {
        launch {
            viewModel.currentTrackModeFlow.collect { 
                // Any non-repeat mode hides the panel, which ends in removeSelf.
                if (!it.isRepeat) {
                    // 退出复读
                    hide()
                }
            }
        }
        launch {
            viewModel.repeatReadScopeTrackFlow.collect { startAndEndTrackUpdate(it?.first, it?.second) }
        }
        launch {
            // A paused helper shows the inactive icon.
            readingHelper.isPauseReadingFlow.collect { binding.ivPlayState.isActivated = !it }
        }
    }

    /**
     * Each variant part is the same length ("1."/"2.", one direction character, two-character
     * position word), so every hint has the same length, 18 characters; amendHintText relies on
     * this.
     */
    private fun getSelectHintText(start: Boolean): String {
        return buildString {
            append(if (start) "1." else "2.")
            append("请点击${if (viewModel.isLandscape()) "右" else "上"}方点读区选择复读")
            append(if (start) "起始" else "结束")
            append("位置")
        }
    }

    /**
     * 选择复读位置ui刷新
     * @param start 开始位置track
     * @param end 结束位置track
     */
    private fun startAndEndTrackUpdate(start: TrackInfo?, end: TrackInfo?) {
        // No start means the first point is being chosen, a start without an end means the second,
        // and both together mean repeating has begun.
        if (start == null) {
            // 选择第1个复读点
            binding.ivFlag.loadGif(R.drawable.pdp_repeat_start_gif)
        } else if (end == null) {
            // 选择第2个复读点
            binding.ivFlag.loadGif(R.drawable.pdp_repeat_end_gif)
            // Restarts typing from index 0 with the end-position hint.
            setAnimationText(false)
        } else {
            // 选择结束 开始复读
            updateStartRepeatReadUI()
        }
    }

    /** 开始复读后的ui更新  */
    private fun updateStartRepeatReadUI() {
        // Hides the selection-stage views before the play button appears.
        binding.beforeGroup.visibility = View.GONE
        binding.ivPlayState.visibility = View.VISIBLE
        binding.ivPlayState.isActivated = true
    }

    private fun pauseRepeatReading() {
        readingHelper.pauseReading()
    }

    private fun resumeRepeatReading() {
        readingHelper.resumeReading()
    }

    override fun show() {
        super.show()
        // Places the tag one full height above its slot, then animates it down.
        binding.ivTopTag.translationY = -binding.ivTopTag.measuredHeight.toFloat()
        ViewCompat.animate(binding.ivTopTag)
            .alpha(1F)
            .translationY(0F).setDuration(animationDuration).start()
        // In landscape the bar slides in from the left by the root width, and in portrait it rises
        // from below by the root height.
        binding.clBottom.translationX = if (viewModel.isLandscape()) -landscapeRootWidth().toFloat() else 0F
        binding.clBottom.translationY = if (viewModel.isLandscape()) 0F else portraitRootHeight().toFloat()
        ViewCompat.animate(binding.clBottom).translationX(0F)
            .translationY(0F).alpha(1F)
            .setDuration(animationDuration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    // Typing starts only once the bar has arrived.
                    setAnimationText(true)
                }
            }).start()
    }

    override fun hide() {
        super.hide()
        ViewCompat.animate(binding.ivTopTag)
            .translationY(-binding.ivTopTag.measuredHeight.toFloat())
            .alpha(0F)
            .setDuration(animationDuration).start()
        ViewCompat.animate(binding.clBottom)
            .translationX(if (viewModel.isLandscape()) -landscapeRootWidth().toFloat() else 0F)
            .translationY(if (viewModel.isLandscape()) 0F else portraitRootHeight().toFloat())
            .alpha(0F)
            .setDuration(animationDuration)
            .setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    // The component detaches itself only after the exit animation finishes.
                    removeSelf()
                }
            }).start()
    }

    /** 设置复读提示语  */
    private fun setAnimationText(start: Boolean, index: Int = 0) {
        // Cancels any pending step, so a new hint such as the switch from start to end does not
        // interleave with the old chain.
        handler.removeMessages(WHAT_UPDATE_TEXT)
        val sourceText = getSelectHintText(start)
        // With animation disabled the full hint appears at once and no messages are queued.
        if (!PdpSDKManager.config.isEnableAnimation) {
            binding.tvRepeatHint.text = sourceText
            return
        }
        // Trace: an 18-character hint shows prefixes of length 0 to 17, one every 50 ms, and at
        // index 18 shows the full text and stops, about 900 ms in all.
        if (index >= sourceText.length) {
            binding.tvRepeatHint.text = sourceText
        } else {
            binding.tvRepeatHint.text = sourceText.substring(0, index)
            val msg = Message()
            msg.what = WHAT_UPDATE_TEXT
            msg.obj = Pair<Boolean, Int>(start, index + 1)
            handler.sendMessageDelayed(msg, 50)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back always exits repeat mode and is always consumed.
        viewModel.exitRepeatReadingMode(readingHelper.inProcess())
        return true
    }

    override fun orientationChange(isLandscape: Boolean) {
        orientationChangeUI(binding, isLandscape)
        // Rotation changes the direction word in the hint, so the shown text is rebuilt.
        amendHintText()
    }
    
    /** 屏幕旋转后修正提示语中的方向  */
    private fun amendHintText() {
        val startTrack = viewModel.repeatStartTrack
        val endTrack = viewModel.repeatEndTrack
        // Only while selection is incomplete; a missing start picks the start hint, otherwise the
        // end hint.
        if (startTrack == null || endTrack == null) {
            val hint = getSelectHintText(startTrack == null)
            // Equal length marks typing as finished, since all hint variants share one length.
            if (binding.tvRepeatHint.text.length == hint.length) {
                // 仅在打字结束后修正，打字过程中后续文字会按当前方向生成
                binding.tvRepeatHint.text = hint
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so instances come only from here.
         */
        fun getInstance(): IComponent = PdpRepeatReadingComponent()

        private const val WHAT_UPDATE_TEXT = 100
    }
}
