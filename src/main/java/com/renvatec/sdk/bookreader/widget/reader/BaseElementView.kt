/*
 * Base for views that sit on a book page and stand for one element, placed inside a
 * BaseElementContainer by translation and sized by layout params. addElementToPage must run first:
 * it fills container, photoView, elementInfo and showViewRectF, which translationElementView,
 * cropTrackTargetBitmap and getElementShowRect read afterwards. Both entry points go through
 * setElementInfo, which tags the view with its size and hands the data to the subclass's
 * initElementInfo. A main-thread coroutine scope lives from attach to detach, and initObserver
 * runs on every attach so subclasses can collect into it.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.widget.ClickReadPhotoView
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.isValid
import com.renvatec.sdk.sdk_rj.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseElementView<T : BaseElementInfo>(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {
    /**
     * The hosting context must be a BookReaderActivity; any other context throws
     * ClassCastException on first access of this or of the properties built from it.
     */
    protected val activity by lazy { context as BookReaderActivity }

    internal val viewModel by lazy { activity.viewModel }

    protected val bookDataProvider by lazy { viewModel.bookDataProvider }

    protected var viewScope: CoroutineScope? = null

    protected var TAG = this.javaClass.simpleName

    var elementInfo: T? = null
        private set

    lateinit var container: BaseElementContainer<*>

    lateinit var showViewRectF: RectF

    private var photoView: ClickReadPhotoView? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh scope is made on every attach because the previous one was cancelled on detach
        // and cannot be reused.
        viewScope = MainScope()
        initObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewScope?.cancel()
    }

    open fun initObserver() {}

    /**
     * 添加 View 到元素容器
     * @param container 控制元素容器
     * @param elementInfo 控制元素数据
     */
    open fun addElementToPage(container: BaseElementContainer<*>, elementInfo: T): BaseElementView<T> {
        this.container = container
        this.photoView = container.getPhotoView()
        this.elementInfo = elementInfo
        // Subclasses can adjust the rect through modifiedLocationRect; the translation puts the
        // view's top-left corner at the rect's origin within the container.
        showViewRectF = modifiedLocationRect(elementInfo.getShowRect())
        translationX = showViewRectF.left
        translationY = showViewRectF.top
        // Float sizes are truncated, so a 120.7 by 40.2 rect gives a 120 by 40 view.
        container.addView(
            this,
            showViewRectF.width().toInt(),
            showViewRectF.height().toInt()
        )
        setElementInfo(elementInfo, true)
        return this
    }

    /**
     * 修正 元素坐标信息
     */
    open fun modifiedLocationRect(rectF: RectF): RectF {
        return rectF
    }

    /**
     * 位移变化
     */
    open fun translationElementView(elementInfo: T, desiredRectF: RectF? = null) {
        // A caller-supplied rect takes precedence over the element's own rect. It is set first,
        // because setElementInfo reads its size for the R.id.tag_element_rect tag.
        showViewRectF = desiredRectF ?: modifiedLocationRect(elementInfo.getShowRect())
        setElementInfo(elementInfo, false)
        // Width and height animate from the currently measured size; each frame reassigns
        // layoutParams so that the change triggers a new layout.
        val widthValue =
            ValueAnimator.ofInt(measuredWidth, showViewRectF.width().toInt()).also { value ->
                value.addUpdateListener { valueAnimator ->
                    val layoutParams = layoutParams
                    layoutParams.width = valueAnimator.animatedValue as Int
                    this.layoutParams = layoutParams
                }
            }
        val heightValue =
            ValueAnimator.ofInt(measuredHeight, showViewRectF.height().toInt()).also { value ->
                value.addUpdateListener { valueAnimator ->
                    val layoutParams = layoutParams
                    layoutParams.height = valueAnimator.animatedValue as Int
                    this.layoutParams = layoutParams
                }
            }
        val translationXValue =
            ValueAnimator.ofFloat(translationX, showViewRectF.left).also { value ->
                value.addUpdateListener { valueAnimator ->
                    translationX = valueAnimator.animatedValue as Float
                }
            }
        val translationYValue =
            ValueAnimator.ofFloat(translationY, showViewRectF.top).also { value ->
                value.addUpdateListener { valueAnimator ->
                    translationY = valueAnimator.animatedValue as Float
                }
            }
        // All four animators share one duration from the SDK config and run in parallel, so size
        // and position reach the target rect together.
        AnimatorSet().also { valueSet ->
            valueSet.duration = PdpSDKManager.config.animationDuration
            valueSet.playTogether(widthValue, heightValue, translationXValue, translationYValue)
            valueSet.start()
        }
    }

    private fun setElementInfo(elementInfo: T, isAdd: Boolean) {
        // The tag holds a rect at the origin with only the view's size, not its position in the
        // container.
        setTag(
            R.id.tag_element_rect, RectF(0f, 0f, showViewRectF.width(), showViewRectF.height())
        )
        this.elementInfo = elementInfo
        initElementInfo(elementInfo, isAdd)
    }

    abstract fun initElementInfo(elementInfo: T, isAdd: Boolean)

    abstract fun onElementClick()

    /**
     * 裁剪出对应模型的 Bitmap
     */
    fun cropTrackTargetBitmap(): Bitmap? {
        // Returns the cached crop when it still passes isValid; otherwise it needs an element, the
        // page image and a non-empty source rect, and it stores the new crop on the element for
        // later calls.
        val data = elementInfo ?: return null

        val scaleBitmap = data.scaleBitmap
        if (scaleBitmap.isValid()) {
            return scaleBitmap
        }
        val bitmap = photoView?.getImageBitmap() ?: return null

        val rectFromBitmap = data.getRectFromBitmap()
        if (rectFromBitmap.isEmpty) {
            return null
        }

        // Bitmap.createBitmap throws IllegalArgumentException if the rect reaches outside the page
        // bitmap.
        data.scaleBitmap = Bitmap.createBitmap(
            bitmap,
            rectFromBitmap.left.toInt(),
            rectFromBitmap.top.toInt(),
            rectFromBitmap.width().toInt(),
            rectFromBitmap.height().toInt()
        )
        return data.scaleBitmap
    }

    fun getElementShowRect(): RectF {
        // A copy is returned so callers cannot change showViewRectF; calling this before
        // addElementToPage throws because the lateinit field is unset.
        return RectF(showViewRectF)
    }
}
