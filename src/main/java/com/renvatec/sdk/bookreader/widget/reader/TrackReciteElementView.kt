/*
 * Shows one recitation track on a book page: a cropped image of the track region with a selection
 * checkbox, a shadow, an index badge and start/end hint text. The view model drives it through
 * startRecite, recitingTrack, recitedTrack and reciteFinish, which switch between the plain style
 * (showNormal), the numbered shade (showShade) and the current-track style (showLongPressHint).
 * Checkbox changes and long presses on the hint area are reported back to the view model. In the
 * current-track style the element can grow past its original rectangle to fit the hint text, and
 * is kept inside the page image bounds. A main-thread handler times the hint shown during a long
 * press.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.renvatec.sdk.bookreader.BookReaderUtil
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.getSkinColor
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.getColorRes
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.nb_tools.getTextWidth
import com.renvatec.sdk.nb_tools.getTextHeight
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.reader.databinding.PdpReciteTrackViewBinding
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.extension.removeSpecialSymbol
import com.valletix.xs_evaluatekit.extension.replaceSquareBrackets

@SuppressLint("ClickableViewAccessibility")
class TrackReciteElementView(context: Context) : BaseElementView<TrackInfo>(context) {

    /**
     * Inflated with attachToParent true, so the layout's children become direct children of this
     * view.
     */
    private val binding = PdpReciteTrackViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * True from a long press being accepted until cancelPress runs; the touch listener only
     * consumes UP/CANCEL while this is set.
     */
    private var isLongPress = false

    /**
     * Main-looper handler holding the delayed cancelPress of a long press;
     * removeCallbacksAndMessages(null) clears every task queued on it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shadow visibility saved by showTrackShadow(true) so showTrackShadow(false) can restore it;
     * null means nothing has been saved yet.
     */
    private var lastVisible: Boolean? = null

    init {
        // Disables child clipping so children may draw outside this view's bounds.
        setClipChildren(false)
        isClickable = false
        initViewListener()
    }

    private fun initView() {
        binding.checkbox.setSkinBackground(R.drawable.pdp_checkbox_selector_gray)
        binding.tvReciteIndex.setSkinBackground(R.drawable.pdp_circle_index_bg)
        binding.viewTrack.setBorderColor(getSkinColor(context, R.color.pdp_color_track_board))
    }

    private fun isEnglish(): Boolean {
        return viewModel.initRepo.subject.isEnglish()
    }

    private fun isLongSentence(): Boolean {
        return !elementInfo?.sentence_evaluating.isNullOrEmpty()
    }

    override fun onElementClick() {
    }

    /**
     * Reapplies the skin resources before each bind, then shows the track; isAdd decides whether
     * the entrance animation plays.
     */
    override fun initElementInfo(info: TrackInfo, isAdd: Boolean) {
        initView()
        showReciteTrackBitmapView(info, isAdd)
    }

    private fun initViewListener() {
        if (!isAttachedToWindow) {
            handler.removeCallbacksAndMessages(null)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    handler.removeCallbacksAndMessages(null)
                }
            })
        }
        // Each toggle, whether by the user or by checkTrack, reports the selection to the view
        // model. The shadow is hidden while checked and shown while unchecked.
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.reciteSelectedTrackInfo(isChecked, elementInfo)
            binding.trackShadow.visibility =
                if (isChecked) View.GONE else View.VISIBLE
        }
        binding.clReciteHint.setOnLongClickListener {
            // The long press is refused, so no hint timer starts, when the hint text is hidden,
            // when the track has sentence segments, or when the view is disabled (for example
            // during shakeSelf).
            if (binding.tvHint.visibility != VISIBLE || isLongSentence() || !isEnabled) {
                return@setOnLongClickListener false
            }
            // Ends the hint after LONG_PRESS_DURATION (3000 ms) even if the finger is still down.
            handler.postDelayed({
                cancelPress()
            }, LONG_PRESS_DURATION)
            binding.hintGroup.visibility = VISIBLE
            viewModel.reciteState(ReciteState.ReciteTips(elementInfo))
            isLongPress = true
            // While the hint is shown, the label offers the hide-tips text; cancelPress later
            // restores the normal reciting label.
            binding.tvHint.text = context.getString(R.string.pdp_recite_hide_tips)
            viewModel.restartEvaluation(true)
            true
        }
        binding.clReciteHint.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isLongPress) {
                handler.removeCallbacksAndMessages(null)
                cancelPress()
                true
            } else {
                false
            }
        }
    }

    /**
     * Undoes a long press: redraws the current-track style, shows the hint group again, restarts
     * evaluation with false and clears the tips state by sending null.
     */
    private fun cancelPress() {
        isLongPress = false
        recitingTrack()
        binding.hintGroup.visibility = VISIBLE
        viewModel.restartEvaluation(false)
        viewModel.reciteState(ReciteState.ReciteTips(null))
    }

    /**
     * 显示朗读任务
     */
    private fun showReciteTrackBitmapView(data: TrackInfo, enableAnimation: Boolean) {
        binding.viewTrack.visible()
        binding.clReciteHint.visible()
        // The bitmap comes from cropTrackTargetBitmap, which is defined outside this class.
        binding.ivTrack.setImageBitmap(cropTrackTargetBitmap())
        //出现动画
        if (enableAnimation) {
            alpha = 0.7f
            scaleX = 1.2f
            scaleY = 1.2f
            // Starts at 70% alpha and 120% scale and animates to normal over the configured
            // duration. The view model receives updateEvaluationTrack only when this animation
            // ends, so nothing is sent when enableAnimation is false.
            ViewCompat.animate(this).scaleX(1f).scaleY(1f).alpha(1f).setDuration(PdpSDKManager.config.animationDuration)
                .setListener(object : SimplePropertyAnimatorListener() {
                    override fun onAnimationEnd(animator: View) {
                        super.onAnimationEnd(animator)
                        viewModel.updateEvaluationTrack(data)
                    }
                }).start()
        }
    }

    /**
     * 自身晃动
     */
    fun shakeSelf(end: () -> Unit) {
        // Disabled during the shake so long presses are refused, and re-enabled in the completion
        // callback before end runs.
        isEnabled = false
        // 900 ms (300 × 3) when animations are enabled, otherwise 0.
        val delay: Long = 300L * if (PdpSDKManager.config.isEnableAnimation) 3 else 0
        AnimationHelper.shake(this, delay, 4f) {
            isEnabled = true
            end()
        }
    }

    /**
     * 选中/取消题目，收集用
     */
    fun checkTrack(check: Boolean) {
        binding.checkbox.isChecked = check
    }

    /**
     * 翻转复选框
     */
    fun checkTrack() {
        binding.checkbox.isChecked = !binding.checkbox.isChecked
    }


    /**
     * 显示阴影
     */
    fun showTrackShadow(show: Boolean) {
        // When animations are disabled the shadow is left unchanged.
        if (!PdpSDKManager.config.isEnableAnimation) {
            return
        }
        if (show) {
            // Saves the current state before forcing the shadow visible, so hiding it later
            // returns to that state.
            lastVisible = binding.trackShadow.visibility == VISIBLE
            binding.trackShadow.visibility = VISIBLE
        } else {
            lastVisible?.let {
                binding.trackShadow.visibility = if (it) VISIBLE else GONE
            } ?: kotlin.run {
                // With no saved state the shadow is hidden.
                binding.trackShadow.visibility = GONE
            }
        }
    }

    /**
     * 开始朗读，显示第几题
     */
    fun startRecite(index: Int, trackInfo: TrackInfo) {
        // showShade hides hintGroup, and setHintText shows it again, so this order leaves the
        // start/end hints visible.
        showShade(index)
        setHintText(trackInfo, index)
    }

    fun recitingTrack() {
        showLongPressHint()
    }

    fun recitedTrack() {
        showNormal()
        // Moves the element back to its show rect, which adjustRectSize may have enlarged and
        // shifted.
        elementInfo?.let { translationElementView(it, it.getShowRect()) }
    }

    /**
     * 切换成原题样式，消除阴影
     */
    private fun showNormal() {
        // Resets the view's size and translation to the track's show rect, undoing any growth from
        // adjustRectSize.
        elementInfo?.getShowRect()?.let { rect ->
            val params = layoutParams.apply {
                width = rect.width().toInt()
                height = rect.height().toInt()
            }
            translationY = rect.top
            translationX = rect.left
            layoutParams = params
        }
        binding.viewTrack.setBorderColor(getSkinColor(context, R.color.pdp_color_track_board))
        binding.clReciteHint.background = null
        binding.tvHint.gone()
        binding.tvReciteIndex.gone()
        binding.hintGroup.gone()
    }

    fun reciteFinish() {
        showNormal()
        binding.checkbox.visible()
        // Reports the checkbox state again, because the checkbox is now visible for collecting
        // tracks.
        viewModel.reciteSelectedTrackInfo(binding.checkbox.isChecked, elementInfo)
    }

    /**
     * 朗读显示阴影，题目识别的是什么
     */
    private fun showShade(index: Int) {
        binding.viewTrack.setBorderColor(Color.TRANSPARENT)
        binding.clReciteHint.setSkinBackground(R.drawable.pdp_shape_recite_track_shade)
        binding.tvReciteIndex.visible()
        binding.checkbox.gone()
        // The index is zero-based, so index 0 is shown as "1".
        binding.tvReciteIndex.text = (index + 1).toString()
        // Tracks with sentence segments show the segment count in white instead of the start/end
        // hint.
        if (isLongSentence()) {
            binding.tvHint.visible()
            binding.tvHint.setTextColor(context.getColorRes(R.color.pdp_main_white))
            binding.tvHint.text = context.getString(R.string.long_sentence_segments, elementInfo?.sentence_evaluating?.size)
        } else {
            binding.tvHint.gone()
        }
        binding.hintGroup.gone()
    }

    private fun showLongPressHint() {
        // Raised above sibling elements, so the enlarged current track is not covered by its
        // neighbours.
        bringToFront()
        binding.viewTrack.setBorderColor(Color.TRANSPARENT)
        binding.clReciteHint.setBackgroundResource(R.drawable.pdp_shape_current_recite_track_shade)
        binding.tvHint.visible()
        // The label shows the segment count for segmented tracks, otherwise the reciting tip.
        val hintTxt = if (isLongSentence()) {
            context.getString(R.string.long_sentence_segments, elementInfo?.sentence_evaluating?.size)
        } else {
            context.getString(R.string.pdp_recite_tips)
        }
        binding.tvReciteIndex.gone()
        binding.checkbox.invisible()
        binding.tvHint.text = hintTxt
        binding.tvStart.setTextColor(android.graphics.Color.parseColor("#A05225"))
        binding.tvEnd.setTextColor(android.graphics.Color.parseColor("#A05225"))
        // Runs after the hint text is set, and measures the hide-tips text, the longer label used
        // while the hint is shown.
        adjustRectSize()
    }

    /**
     * 调整元素大小，曝光指导语
     */
    private fun adjustRectSize() {
        elementInfo?.run {
            val rect = getShowRect()
            val rectWidth = rect.width()
            val rectHeight = rect.height()
            val padding = context.tabletDp2px(4f)
            val hint = if (isLongSentence()) {
                context.getString(R.string.long_sentence_segments, elementInfo?.sentence_evaluating?.size)
            } else {
                context.getString(R.string.pdp_recite_hide_tips)
            }
            // The hint box is the text width plus 4dp on each side, and the text height plus 4dp.
            val hintWith: Float = binding.tvHint.getTextWidth(hint) + padding * 2
            val hintHeight: Float = binding.tvHint.getTextHeight(hint) + padding

            val trackText =
                (track_text.removeSpecialSymbol() ?: "").replaceSquareBrackets()
            val (startHintText, endHintText) = getReciteHint(trackText)
            //避免选项文本大于原题大小
            val targetContentWidth =
                hintWith + binding.tvStart.getTextWidth(startHintText) + padding + binding.tvEnd.getTextWidth(
                    endHintText
                ) + padding
            //指导文本比原题大，调整元素大小
            if (targetContentWidth > rectWidth) {
                val targetHeight = if (hintHeight > rectHeight) hintHeight else rectHeight
                val dx = -(targetContentWidth - rect.width()) / 2
                val dy = -(targetHeight - rect.height()) / 2
                rect.inset(dx, dy)
                adjustShowRect(rect)
                translationElementView(this, rect)
            }
        }
    }

    private fun setHintText(trackInfo: TrackInfo, index: Int) {
        binding.hintGroup.visible()
        binding.tvStart.setTextColor(android.graphics.Color.WHITE)
        binding.tvEnd.setTextColor(android.graphics.Color.WHITE)
        val trackText = (trackInfo.track_text.removeSpecialSymbol() ?: "").replaceSquareBrackets()
        val evalType = EvaluationUtil.getEvaluationTextTypeBySubject(isEnglish())
        binding.tvStart.addTypefaceWithEvaluationType(evalType)
        binding.tvEnd.addTypefaceWithEvaluationType(evalType)
        val (startHintText, endHintText) = getReciteHint(trackText)
        // When both parts are blank, the method returns before any text or layout change.
        if (startHintText.isBlank() && endHintText.isBlank()) return
        // A blank part is not assigned, so its view keeps the text it had before.
        if (startHintText.isNotBlank()) binding.tvStart.text = startHintText
        if (endHintText.isNotBlank()) binding.tvEnd.text = endHintText

        // 10dp of spacing; in the roomy layout each hint gets half of it as a margin.
        val padding = context.tabletDp2px(10f).toInt()

        val startTextHeight = binding.tvStart.getTextHeight(startHintText)
        val endTextHeight = binding.tvEnd.getTextHeight(endHintText)

        val contentHeight = startTextHeight + endTextHeight + padding
        // If the two hints stacked vertically would be taller than the track, tvStart is pinned to
        // the parent's bottom and tvEnd to its top with zero margins, and tvHint sits horizontally
        // between them. Otherwise the vertical stack is restored and tvHint is centred across the
        // parent.
        if (contentHeight > binding.viewTrack.height) {
            (binding.tvStart.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = 0
            }.run {
                binding.tvStart.layoutParams = this
            }
            (binding.tvEnd.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomMargin = 0
            }.run {
                binding.tvEnd.layoutParams = this
            }
            (binding.tvHint.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToEnd = binding.tvStart.id
                endToStart = binding.tvEnd.id
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.UNSET
            }.run {
                binding.tvHint.layoutParams = this
            }
        } else {
            (binding.tvStart.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                topMargin = padding / 2
            }.run {
                binding.tvStart.layoutParams = this
            }
            (binding.tvEnd.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                bottomMargin = padding / 2
            }.run {
                binding.tvEnd.layoutParams = this
            }
            (binding.tvHint.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToEnd = ConstraintLayout.LayoutParams.UNSET
                endToStart = ConstraintLayout.LayoutParams.UNSET
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }.run {
                binding.tvHint.layoutParams = this
            }
        }
    }

    /**
     * Splits the cleaned track text into start and end hint parts, passing the subject language
     * and whether EvaluationUtil treats the content as raw.
     */
    private fun getReciteHint(content: String): Pair<String, String> {
        val raw = EvaluationUtil.isRaw(content)
        return BookReaderUtil.splitEvalSentence(isEnglish(), raw, content)
    }

    /**
     * Moves showRect in place so it lies within the page image's shown size, without resizing it.
     * The left and top edges are checked first. For example, left = -12 gives dx = 12, and right =
     * 510 on a 500-wide page gives dx = -10. Missing page info makes both limits 0.
     */
    private fun adjustShowRect(showRect: RectF) {
        val rect = elementInfo ?: return
        val pager = rect.bookPage
        val pagerWidth = pager?.imageInfo?.imageShowWidth ?: 0f
        val pagerHeight = pager?.imageInfo?.imageShowHeight ?: 0f
        val dx: Float = when {
            showRect.left < 0 -> {
                -(showRect.left)
            }
            showRect.right >= pagerWidth -> {
                -(showRect.right - pagerWidth)
            }
            else -> {
                0f
            }
        }
        val dy: Float = when {
            showRect.top < 0 -> {
                -(showRect.top)
            }
            showRect.bottom >= pagerHeight -> {
                -(showRect.bottom - pagerHeight)
            }
            else -> {
                0f
            }
        }
        showRect.offset(dx, dy)
    }

    companion object {
        /**
         * 长按口令显示解析状态的时长
         */
        private const val LONG_PRESS_DURATION = 3000L
    }
}
