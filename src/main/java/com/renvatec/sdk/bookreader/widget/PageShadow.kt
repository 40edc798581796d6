/*
 * Overlay view whose drawing depends on the view model's current track mode. Recite and follow
 * reading dim the whole view. Repeat reading dims it and cuts out a rounded, outlined hole for
 * each track's show rect, unless the activity's repeat-reading helper is in process. Other modes
 * draw only the base view. The track list comes from setTrackInfoList, which triggers a redraw.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

/**
 * Dims the page and, in repeat reading, cuts out and outlines the track areas.
 */
internal class PageShadow @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private var trackInfoList: MutableList<TrackInfo> = mutableListOf()
    private val activity: BookReaderActivity by lazy { context as BookReaderActivity }
    private val viewModel: BookVM by lazy { activity.viewModel }
    private val backgroundPaint = Paint().apply {
        color = Color.parseColor("#b3000000")
    }
    private val rectRadius by lazy {
        tabletDp2px(context, 6f).toFloat()
    }
    private val rectPaint = Paint().apply {
        // CLEAR erases the pixels it covers, opening a transparent hole in the dim fill.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val borderPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.pdp_theme)
        style = Paint.Style.STROKE
        strokeWidth = tabletDp2px(context, 1f).toFloat()
        isAntiAlias = true
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear only at the next redraw.
     */
    fun setTrackInfoList(list: MutableList<TrackInfo>) {
        trackInfoList = list
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        when (viewModel.currentTrackMode) {
            TrackMode.RECITE, TrackMode.FOLLOW_READING -> {
                canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), backgroundPaint)

            }
            TrackMode.REPEAT_READING -> {
                if (activity.repeatReadingHelper.inProcess()){
                    super.onDraw(canvas)
                    return
                }
                val checkCount = canvas.save()
                // Drawing into an offscreen layer keeps the CLEAR holes limited to the dim fill
                // drawn in this layer.
                val sc = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
                canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), backgroundPaint)
                trackInfoList.forEach {
                    val rect = it.getShowRect()
                    canvas.drawRoundRect(rect, rectRadius, rectRadius, rectPaint)
                    // The border is stroked after the hole is cleared, so the outline stays
                    // visible around it.
                    canvas.drawRoundRect(rect, rectRadius, rectRadius, borderPaint)
                }
                canvas.restoreToCount(sc)
                super.onDraw(canvas)
                // Restores to the outer save as well, leaving the canvas state as it was on entry.
                canvas.restoreToCount(checkCount)
                return
            }
            else -> {}
        }
        super.onDraw(canvas)
    }

}
