/*
 * Serves as the base ViewGroup for reader element overlays: subclasses supply the elements, click
 * handling and state collection, and this class links them to the hosting BookReaderActivity, its
 * BookDataProvider and BookVM. On first attach it creates a main-thread coroutine scope, then
 * calls initContainerData before flowStatusCollect. Measuring sizes the container to its largest
 * child. Layout places each child at the RectF stored under its tag_element_rect tag.
 * setBookPageInfo supplies the page that isCurrentPage compares with the provider's current page
 * index.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.ClickReadPhotoView
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * SDK容器基类
 */
abstract class BaseElementContainer<T : BaseElementInfo>(context: Context, attributeSet: AttributeSet) : ViewGroup(context, attributeSet) {

    protected var TAG: String = javaClass.simpleName

    //activity 和bookDataProvider 在使用时再初始化
    protected val activity: BookReaderActivity by lazy {
        // Unchecked cast: the view must be inflated with a BookReaderActivity context, or the
        // first access to activity, bookDataProvider or viewModel throws ClassCastException.
        context as BookReaderActivity
    }

    /**
     * The reader's book data provider, taken from the hosting activity on first access.
     */
    protected val bookDataProvider: BookDataProvider by lazy {
        activity.bookDataProvider
    }

    protected val viewModel by lazy {
        // Scoped to the activity, so all containers in the same activity share one BookVM
        // instance.
        ViewModelProvider(activity).get(BookVM::class.java)
    }

    //需要显示的元素
    abstract fun getElementInfoList(): List<T>

    //元素点击回调
    abstract fun onElementClick(info: BaseElementInfo): Boolean

    //元素为空时候点击回调
    open fun onEmptyClick(): Boolean = false

    abstract fun initContainerData()

    abstract fun flowStatusCollect()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 首次挂到窗口时开始收集阅读器状态（轨道模式、播放、评测分数等）
        if (viewScope == null) {
            // viewScope stays assigned after detaching, so a later reattach skips this block; the
            // two setup hooks run once per container.
            viewScope = MainScope()
            // viewScope is already set here, so both hooks can launch work into it;
            // initContainerData always runs before flowStatusCollect.
            initContainerData()
            flowStatusCollect()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun getContainerScope(): CoroutineScope? = viewScope

    protected var viewScope: CoroutineScope? = null

    protected var bookPage: BookPage? = null


    /**
     * The page image beside this container (in the page item view); throws when there is none,
     * after logging it.
     */
    fun getPhotoView(): ClickReadPhotoView {
        // Looks two levels up (the parent's parent) and searches that view's subtree; with no
        // parent or grandparent the result is null.
        val photoView = (parent?.parent as? View)?.findViewById<ClickReadPhotoView>(R.id.photo_view)
        if (photoView == null) {
            Log.e(TAG, "获取绘制的photoView 为空")
        }
        // Throws NullPointerException when the lookup failed, right after logging it.
        return photoView!!
    }

    fun setBookPageInfo(bookPage: BookPage?) {
        this.bookPage = bookPage
    }


    public fun isCurrentPage():Boolean{
        return if (bookPage != null){
            // Without a page set via setBookPageInfo the container never counts as current.
            bookDataProvider.currentPageIndex == bookPage!!.verticalPageIndex
        }else{
            false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)
            var maxWidth = 0
            var maxHeight = 0
            // Children are measured with this container's own specs before their sizes are read
            // below.
            measureChildren(widthMeasureSpec, heightMeasureSpec)

            for (i in 0 until childCount){
                val child = getChildAt(i)
                val lp = child.layoutParams

                //优先使用layoutParams中指定的宽高
                val w = if (lp is LayoutParams && lp.width > 0){
                    lp.width
                }else{
                    child.measuredWidth
                }
                val h = if (lp is LayoutParams && lp.height > 0){
                    lp.height
                }else{
                    child.measuredHeight
                }

                if (w > maxWidth){
                    maxWidth = w
                }
                if (h > maxHeight){
                    maxHeight = h
                }
            }
            var widthMode = MeasureSpec.getMode(widthMeasureSpec)
            var heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // In EXACTLY and AT_MOST modes the largest child size replaces the spec size when it is
        // positive, e.g. spec 1080 with children 300 and 500 wide gives 500. With no children the
        // spec size stays. UNSPECIFIED also keeps the spec size.
        if (widthMode == MeasureSpec.EXACTLY){
            width = if (maxWidth > 0){
                maxWidth
            }else{
                width
            }
        }else if (widthMode == MeasureSpec.AT_MOST){
            width = if (maxWidth > 0){
                maxWidth
            }else{
                width
            }
        }

        if (heightMode == MeasureSpec.EXACTLY){
            height = if (maxHeight > 0){
                maxHeight
            }else{
                height
            }
        }else if (heightMode == MeasureSpec.AT_MOST){
            height = if (maxHeight > 0){
                maxHeight
            }else{
                height
            }
        }
            setMeasuredDimension(width,height)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (index in 0 until childCount){
            var childAt = getChildAt(index)
            // A tagged child is placed at its RectF's left and top, truncated to Int, e.g. left
            // 12.7 and top 40.2 give (12, 40). The rect's right and bottom are ignored; the child
            // keeps its measured size.
            val tag = childAt.getTag(R.id.tag_element_rect)
            var rectF = getTagRect(tag)
            // An untagged child, or one whose tag is not a RectF, is laid out again at its current
            // left and top.
            if(tag == null || rectF == null){
                childAt.layout(childAt.left,childAt.top,childAt.left+childAt.measuredWidth,childAt.top+childAt.measuredHeight)
            }else{
                childAt.layout(rectF.left.toInt(), rectF.top.toInt(),rectF.left.toInt()+childAt.measuredWidth,rectF.top.toInt()+childAt.measuredHeight)
            }
        }
    }

    private fun getTagRect(viewTag:Any?):RectF? {
        return viewTag as? RectF
    }
}
