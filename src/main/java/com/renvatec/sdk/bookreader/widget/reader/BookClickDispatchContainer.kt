/*
 * Turns a tap on the page image into a click on one element. The image matrix translation and the
 * current scale map the tap into image coordinates. Visible element views in each child
 * BaseElementContainer are hit-tested first. Then the page's track, video and control rects are
 * tested, and the smallest containing rect is chosen and offered to each container. If nothing
 * takes the tap, the page item is refreshed with a flicker payload, and containers may claim the
 * empty tap; otherwise a ripple plays at the tap point.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.children

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.adapter.BookReaderAdapter
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.widget.photoview.OnViewTapListener
import com.renvatec.sdk.nb_tools.offSetAndMultiply
import com.renvatec.sdk.reader.databinding.PdpBookItemViewBinding

class BookClickDispatchContainer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : FrameLayout(context, attributeSet), OnViewTapListener {

    private var bookPage: BookPage? = null

    private val activity by lazy { context as BookReaderActivity }

    private val bookDataProvider by lazy { activity.viewModel.bookDataProvider }

    /**
     * Binds the parent view, so this container must sit directly inside a view inflated from
     * PdpBookItemViewBinding's layout.
     */
    private val binding by lazy { PdpBookItemViewBinding.bind(parent as View) }

    /**
     * Rebuilt by setBookPageInfo in the order tracks, videos, controls; that order decides ties in
     * onViewTap.
     */
    private var clickableElementList = mutableListOf<BaseElementInfo>()

    fun setBookPageInfo(bookPage: BookPage?) {
        this.bookPage = bookPage
        clickableElementList = mutableListOf<BaseElementInfo>().apply {
            addAll(bookPage?.track_info ?: mutableListOf())
            addAll(bookPage?.video_info ?: mutableListOf())
            addAll(bookPage?.control_info ?: mutableListOf())
        }
        children.forEach {
            val container = (it as? BaseElementContainer<*>)
            container?.setBookPageInfo(bookPage)
        }
    }

    override fun onViewTap(view: View?, x: Float, y: Float): Boolean {
        val photoView = binding.photoView
        val currentScale = photoView.scale
        val matrixCurrent = photoView.imageMatrix
        val matrixValue = FloatArray(9)
        matrixCurrent.getValues(matrixValue)
        // Indices 2 and 5 of a Matrix's values are the X and Y translation. Example: translation
        // 40 and padding 10 with x = 250 give controlX 200; at scale 2 that is 100 in unscaled
        // rect units.
        val imageLeft = matrixValue[2] + photoView.paddingLeft
        val imageTop = matrixValue[5] + photoView.paddingTop
        val controlX = x - imageLeft
        val controlY = y - imageTop
        fun getPhotoImageTapPoint(rectF: RectF): Boolean {
            return rectF.contains(
                controlX / currentScale, controlY / currentScale
            )
        }
        // 如果点中的事蟹子图控件则只响应蟹子图控件，不向下响应答题类
        children.forEach {
            val container = (it as? BaseElementContainer<*>) ?: return@forEach
            container.children.forEach { views ->
                (views as? BaseElementView<*>)?.let { view ->
                    if (view.visibility != VISIBLE) {
                        return@let
                    }
                    // Track views are matched by afterScaleRect as well as by showViewRectF; the
                    // first visible hit in child order wins and ends dispatch.
                    if ((view is TrackElementView &&
                                getPhotoImageTapPoint(view.afterScaleRect)) || getPhotoImageTapPoint(
                            view.showViewRectF
                        )
                    ) {
                        view.onElementClick()
                        return true
                    }
                }
            }
        }
        // 点击答题类
        clickableElementList.fold(null as BaseElementInfo?) { acc, element ->
            val rectInfo = element.getShowRect().offSetAndMultiply(currentScale)
            if (rectInfo.contains(controlX, controlY)) {
                // 已找到item
                if (acc != null) {
                    val nowRect = rectInfo.run { width() * height() }
                    val accRect = acc.getShowRect().offSetAndMultiply(currentScale).run {
                        width() * height()
                    }
                    // 面积更小
                    if (nowRect <= accRect) {
                        element
                    } else {
                        acc
                    }
                } else {
                    element
                }
            } else {
                acc
            }
        }?.let { clickable ->
            children.forEach {
                val container = (it as? BaseElementContainer<*>) ?: return@forEach
                // The chosen element goes to each container in turn until one reports that it
                // handled it.
                if (container.onElementClick(clickable)) {
                    return true
                }
            }
        }
        // 如果重叠控件都点击失败，则刷新
        activity.adapter.notifyItemChanged(bookDataProvider.currentPageIndex, BookReaderAdapter.PAYLOAD_UPDATE_TAG_FLICKER)
        // 回调栈某层拦截事件
        children.forEach { view ->
            val container = (view as? BaseElementContainer<*>) ?: return@forEach
            // A container that claims the empty tap suppresses the ripple; the method still
            // returns false.
            if (container.onEmptyClick()) {
                return false
            }
        }
        // 点击空白处也进行动画
        binding.rippleView.startRippleAnim(x, y)
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.photoView.setOnViewTapListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.photoView.setOnViewTapListener(null)
    }
}
