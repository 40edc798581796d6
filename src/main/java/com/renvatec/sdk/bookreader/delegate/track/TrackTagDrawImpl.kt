/*
 * Draws fading hint tags over a ClickReadPhotoView. Each track region gets a rounded border and a
 * corner tag, and each video region gets a tag at its centre, but only while a flicker run is
 * active. startTrackHintFlicker sets how many flickers to run and starts the fade-in animator.
 * When the fade-in ends it starts the fade-out, and when the fade-out ends it counts one flicker
 * and either fades in again or clears the target, which stops drawing. Both animators write the
 * shared alpha and invalidate the view, so drawTrackVideoTag uses the new value on the next frame.
 * initPlayTagDraw must run first, because view and context are lateinit.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import androidx.core.graphics.drawable.toBitmap
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.TrackTagFlickerType
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.bookreader.widget.ClickReadPhotoView
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.data.isRepeat
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

class TrackTagDrawImpl : ITrackTagDraw {

    private lateinit var context: Context
    private lateinit var view: ClickReadPhotoView

    // 需要闪烁的次数
    private var targetFlickerCount = 0
    // 记录当前已经闪烁的次数
    private var tempFlickerCount = 0

    /**
     * Alpha from 0 to 255, written by both animators and copied into both paints on each draw.
     */
    private var trackTipsAlpha = 0

    /**
     * Uses the skin drawable when the skin lookup returns one, and otherwise decodes the bundled
     * resource.
     */
    private val trackTagBitmap by lazy {
        ResourcesUtil.getSkinDrawable(context, R.drawable.pdp_track_tag)?.toBitmap() ?: BitmapFactory.decodeResource(context.resources, R.drawable.pdp_track_tag)
    }
    private val videoTagBitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.pdp_video_tag)
    }

    private val rectRadius by lazy {
        context.tabletDp2px(5f)
    }

    private val trackTagSize by lazy {
        context.tabletDp2px(10f).toInt()
    }
    private val videoTagSize by lazy {
        context.tabletDp2px(14f).toInt()
    }

    private val tagPaint = Paint()
    private val tagRect = RectF()

    private val borderPaint by lazy {
        Paint().apply {
            color = ResourcesUtil.getSkinColor(context, R.color.pdp_color_track_board)
            style = Paint.Style.STROKE
            strokeWidth = context.tabletDp2px(1f)
            isAntiAlias = true
        }
    }

    /**
     * A 150 ms linear fade from 0 to 255, after a 300 ms delay. The first listener zeroes the
     * target on cancel so drawing stops. The second starts the fade-out whenever this animator
     * ends.
     */
    private val trackShowTipsAnim: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 255).apply {
            interpolator = LinearInterpolator()
            duration = 150
            startDelay = DEFAULT_START_DELAY
            addUpdateListener {
                trackTipsAlpha = it.animatedValue as Int
                view.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                    targetFlickerCount = 0
                    view.invalidate()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    trackHideTipsAnim.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * A fade from 255 back to 0. startTrackHintFlicker resets its start delay for each run.
     */
    private val trackHideTipsAnim by lazy {
        ValueAnimator.ofInt(255, 0).apply {
            interpolator = LinearInterpolator()
            duration = 150
            startDelay = DEFAULT_START_DELAY
            addUpdateListener {
                trackTipsAlpha = it.animatedValue as Int
                view.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                    targetFlickerCount = 0
                    view.invalidate()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Each completed fade-out counts one flicker. For example, with a target of 3, the
                // counter reaches 1, 2 and then 3, and at 3 the target is cleared instead of
                // fading in again.
                override fun onAnimationEnd(animation: Animator) {
                    tempFlickerCount++
                    // 如果闪烁数已经达到需要的次数，则停止闪烁
                    if(tempFlickerCount >= targetFlickerCount) {
                        targetFlickerCount = 0
                    } else {
                        trackShowTipsAnim.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
    }

    override fun initPlayTagDraw(view: ClickReadPhotoView) {
        this.view = view
        this.context = view.context
    }

    override fun drawTrackVideoTag(canvas: Canvas) {
        // A zero target means no run is active or the last one has finished or been cancelled, so
        // nothing is drawn.
        if(targetFlickerCount <= 0) {
            return
        }
        if (view.trackVideoList.isEmpty()) return
        if (!view.bitmapHasShow()) return
        borderPaint.alpha = trackTipsAlpha
        tagPaint.alpha = trackTipsAlpha
        view.trackVideoList.forEach { trackVideoInfo ->
            if (trackVideoInfo is TrackInfo) {
                // A track whose related video has exactly one related track is skipped, so it gets
                // neither border nor tag.
                if (trackVideoInfo.relatedVideoInfo?.relatedTracks?.size == 1) return@forEach
                canvas.drawRoundRect(trackVideoInfo.getShowRect(), rectRadius, rectRadius, borderPaint)
                canvas.drawBitmap(trackTagBitmap, null, getTrackTagRect(trackVideoInfo), tagPaint)
            } else if (trackVideoInfo is VideoInfo) {
                canvas.drawBitmap(videoTagBitmap, null, getVideoTagRect(trackVideoInfo), tagPaint)
            }
        }
    }

    /**
     * Centres a square tag on the top-right corner of the show rect, reusing tagRect, so the
     * result must be used before the next call. For example, with right 200, top 100 and size 10,
     * the tag spans 195 to 205 and 95 to 105. The left offset uses integer division while the top
     * offset uses float division.
     */
    private fun getTrackTagRect(trackInfo: TrackInfo): RectF {
        trackInfo.getShowRect(tagRect)
        tagRect.left = tagRect.right - trackTagSize / 2
        tagRect.top -= trackTagSize / 2f
        tagRect.right = tagRect.left + trackTagSize
        tagRect.bottom = tagRect.top + trackTagSize
        return tagRect
    }

    /**
     * Centres a square tag on the show rect. For example, a rect from 100 to 200 by 50 to 150 with
     * size 14 gives left 143, top 93, right 157 and bottom 107.
     */
    private fun getVideoTagRect(videoInfo: VideoInfo): RectF {
        videoInfo.getShowRect(tagRect)
        tagRect.left = tagRect.right - tagRect.width() / 2 - videoTagSize / 2
        tagRect.top = tagRect.bottom - tagRect.height() / 2 - videoTagSize / 2f
        tagRect.right = tagRect.left + videoTagSize
        tagRect.bottom = tagRect.top + videoTagSize
        return tagRect
    }

    override fun startTrackHintFlicker(type: TrackTagFlickerType) {
        val bookViewModel = context.getBookViewModel()

        val trackMode = bookViewModel?.currentTrackMode

        // Repeat, follow and recite modes get no flicker, and a run already going is left
        // untouched.
        if (trackMode?.isRepeat == true
            || trackMode?.isFollow == true
            || trackMode?.isRecite == true) {
            return
        }

        val bookPage = view.bookPage
        val currentPage = bookViewModel?.currentBookPage

        // The view must show the current page or, in landscape, its right page. Otherwise any
        // running flicker is cancelled.
        if (bookPage != currentPage) {
            if (bookViewModel?.isLandscape() != true || bookPage != currentPage?.rightBookPage) {
                cancelTrackHintFlicker()
                return
            }
        }

        // Requests are ignored while either animator is started, including during its start delay,
        // so a running count is never replaced.
        if (trackShowTipsAnim.isStarted || trackHideTipsAnim.isStarted) {
            return
        }

        targetFlickerCount = type.count
        tempFlickerCount = 0
        // With a single flicker, the fade-out waits 800 ms instead of 300 ms, so the one tag stays
        // visible longer.
        trackHideTipsAnim.startDelay = if(targetFlickerCount == 1) SINGLE_START_DELAY else DEFAULT_START_DELAY
        trackShowTipsAnim.start()
    }

    /**
     * The cancel listeners zero the target and invalidate the view, which erases the tags.
     */
    private fun cancelTrackHintFlicker() {
        trackShowTipsAnim.cancel()
        trackHideTipsAnim.cancel()
    }

    companion object {
        private const val DEFAULT_START_DELAY = 300L
        private const val SINGLE_START_DELAY = 800L
    }

}
