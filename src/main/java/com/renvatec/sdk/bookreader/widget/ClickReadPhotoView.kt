/*
 * Shows one book page image in a zoomable photo view and draws reading-mode overlays on top of it.
 * setBookPageInfo binds a page, sets padding and scale type, and loads the image through the book
 * data provider, reporting either the loaded bitmap or an error bitmap to the caller. onDraw
 * paints a header background, the image, then, inside a separate layer, a dimming mask with
 * cleared track rectangles and video tags mapped through fitMatrix. The view needs a
 * BookReaderActivity as its context, because it reads the view model, data provider and
 * repeat-reading helper from it. Page changes and track-mode changes from the view model trigger a
 * redraw or a zoom update.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.constant.FillPageType
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.delegate.track.ITrackTagDraw
import com.renvatec.sdk.bookreader.delegate.track.TrackTagDrawImpl
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.photoview.PhotoView
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.glide.ImageRequest
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

import kotlinx.coroutines.launch

/**
 * 绘制 [bookPage] 对应的图片
 **/
class ClickReadPhotoView(context: Context, attributeSet: AttributeSet) :
    PhotoView(context, attributeSet), ITrackTagDraw by TrackTagDrawImpl(), BookPageChangeListener {

    var bookPage: BookPage? = null /// 当前view对应的bookPage

    /**
     * Each assignment invalidates the view, so the overlay is redrawn with the new rectangles on
     * the next frame.
     */
    var trackInfoList: List<TrackInfo> =
        arrayListOf() /// 当前bookPage的所有音轨信息（作用：用于绘制音轨区域并且跟随视图缩放而变化）
        set(value) {
            field = value
            invalidate()
        }
    var videoInfoList: List<VideoInfo> = arrayListOf()
        set(value) {
            field = value
            invalidate()
        }
    var trackVideoList: List<BaseElementInfo> = arrayListOf() /// 当前bookPage的所有视频音轨信息
        set(value) {
            field = value
            invalidate()
        }
    
    /**
     * The cast happens on first access, which is already in init. A context that is not a
     * BookReaderActivity therefore fails at construction.
     */
    private val activity: BookReaderActivity by lazy { context as BookReaderActivity }
    private val viewModel: BookVM by lazy { activity.viewModel }
    private val bookDataProvider: BookDataProvider by lazy { activity.bookDataProvider }
    /**
     * Semi-transparent black: the alpha byte b3 out of ff dims the page behind the overlay.
     */
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#b3000000") }
    private val rectRadius: Float by lazy { context.resources.getDimension(R.dimen.pdp_notify_bar_bg_corner_radius) }
    private val transparentRectPaint = Paint().apply {
        // CLEAR wipes the pixels it covers in the current layer, so the rectangle becomes a
        // see-through hole in the dim mask.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val repeatRectPaint = Paint().apply {
        color = Color.parseColor("#F6C344")
        alpha = (255 * (1 - 0.7f)).toInt()
    }
    private val borderPaint = Paint().apply {
        color = ResourcesUtil.getSkinColor(context, R.color.pdp_color_track_board)
        style = Paint.Style.STROKE
        strokeWidth = context.tabletDp2px(1f)
        isAntiAlias = true
    }

    init {
        // Hands this view to the TrackTagDrawImpl delegate, which onDraw later uses through
        // drawTrackVideoTag.
        initPlayTagDraw(this)
        // Registers for page changes so onBookPageChange can redraw the overlay.
        viewModel.addPageChangeListener(this)
        // Zoom is re-evaluated when the track mode changes; the collector lives as long as the
        // activity, not the view.
        activity.lifecycleScope.launch { viewModel.currentTrackModeFlow.collect { updateImageZoomEnable() } }
    }

    /**
     * 根据 [BookVM.isLandscape]、[BookPage.isLeftPage] 和 [BookVM.isNotV3orV4] 的值
     * 设置 imageView 的填充模式
     */
    private fun setImageScaleType() {
        setPadding(0, viewModel.bookItemPaddingTop, 0, viewModel.bookItemPaddingBottom)
        adjustViewBounds = true
        // Only in landscape with isNotV3orV4 is the image pinned to one side. A left page uses
        // FIT_END and any other page uses FIT_START, so the two halves of a spread meet in the
        // middle.
        scaleType = if (viewModel.isLandscape() && viewModel.isNotV3orV4) {
            if (bookPage?.isLeftPage != true) ImageView.ScaleType.FIT_START else ImageView.ScaleType.FIT_END
        } else {
            null
        }
    }

    /**
     * 根据 trackMode 和 fitMatrix 进行绘制
     */
    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the page image is painted over this header background.
        drawTitlePaddingRectBg(canvas)
        super.onDraw(canvas)
        // The offscreen layer confines the CLEAR paint to the mask and tags. Without it, the
        // cleared rectangles would erase the page image too.
        val layerNum = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        val trackMode = viewModel.currentTrackMode
        // Because && binds tighter than ||, the helper check only applies to REPEAT_READING. The
        // whole condition also requires isNotV3orV4.
        if ((trackMode == TrackMode.RECITE || trackMode == TrackMode.FOLLOW_READING || trackMode == TrackMode.REPEAT_READING && !activity.repeatReadingHelper.inProcess()) && viewModel.isNotV3orV4) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
        }
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        // From here on, everything is drawn through the padding offset and fitMatrix, so track
        // rectangles follow the image as it is zoomed and panned.
        canvas.concat(fitMatrix)
        if (trackMode == TrackMode.REPEAT_READING) {
            //复读模式下，绘制透明矩形区域和描边
            //如果没进入复读状态，显示所有可复读的矩形区域
            //如果进入复读状态，则只显示已复读的矩形区域
            val realTrackInfoList = if (activity.repeatReadingHelper.inProcess()) {
                // indexOf returns -1 for a track absent from allTrackInfoList. While repeating,
                // only tracks already in that list keep their holes.
                trackInfoList.filter { trackInfo ->
                    //位置下标大于-1代表已复读
                    activity.repeatReadingHelper.allTrackInfoList
                        .indexOf(trackInfo) != -1
                }
            } else {
                trackInfoList
            }
            drawTrackRect(canvas, realTrackInfoList)
        }
        drawTrackVideoTag(canvas)
        canvas.restoreToCount(layerNum)
    }

    /**
     * 绘制图片顶部padding的背景，用来突出高亮
     */
    private fun drawTitlePaddingRectBg(canvas: Canvas) {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.pdp_shape_title_bg)?.apply {
                // The bounds cover the full width and only the top padding strip, height
                // paddingTop.
                setBounds(0, 0, width, paddingTop)
            }
        drawable?.draw(canvas)
    }

    /**
     * 复读模式下，绘制音轨的透明矩形区域和描边
     */
    private fun drawTrackRect(canvas: Canvas, trackList: List<TrackInfo>) {
        trackList.forEach { trackInfo ->
            val showRectF = trackInfo.getShowRect()
            canvas.drawRoundRect(showRectF, rectRadius, rectRadius, transparentRectPaint)
            // The border is drawn after the clear, so the outline stays visible around each hole.
            canvas.drawRoundRect(showRectF, rectRadius, rectRadius, borderPaint)
        }
    }

    internal fun updateImageZoomEnable() {
        // Zooming is disabled only in INTELLECT mode, which this reader does not have.
        setImageZoomEnable(true)
    }

    fun bitmapHasShow(): Boolean {
        // Returns false both when there is no bitmap and when the bitmap has been recycled.
        return getImageBitmap()?.isRecycled == false
    }

    fun getImageBitmap(): Bitmap? {
        // Returns null when the drawable is absent or is not a BitmapDrawable.
        return (drawable as? BitmapDrawable)?.bitmap
    }

    override fun onBookPageChange(index: Int, bookPage: BookPage) {
        invalidate()
    }

    fun setBookPageInfo(bookPage: BookPage?, requestListener: (Boolean, Bitmap) -> Unit) {
        this.bookPage = bookPage
        // A missing page (the empty side of a spread) loads nothing, and the image of the page
        // bound before is cleared.
        bookPage ?: return Glide.with(this).clear(this)
        // Padding and scale type are applied before loading, so the image is fitted with the
        // current orientation settings.
        setImageScaleType()
        val pageType: FillPageType? = bookPage.fillPageType
        bookDataProvider.loadPageImage(this, bookPage) {
            transform = PageBitmapTransformationBdBook(pageType)
            // The loader reports only success or failure. The bitmap passed to the caller comes
            // from this view afterwards.
            this.requestListener = { isSuccess: Boolean ->
                // 加载失败时回调错误占位图
                if (!isSuccess) {
                    // The error bitmap is reported with false as the first argument because
                    // loading failed.
                    requestListener(false, ResourcesUtil.getSkinDrawable(context, R.mipmap.pdp_book_error)!!.toBitmap())
                } else {
                    // The loaded bitmap is set on this view after the listener returns.
                    post { getImageBitmap()?.let { requestListener(true, it) } }
                }
            }
        }
    }
}
