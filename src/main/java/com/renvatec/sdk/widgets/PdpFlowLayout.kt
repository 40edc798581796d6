/*
 * Arranges its visible children left to right in rows, wrapping when the next child would pass the
 * right padding, with itemSpacing between items and lineSpacing between rows. onMeasure walks the
 * children once to find the widest row edge and the bottom of the last row. onLayout repeats the
 * same walk, collecting each row into a list and handing it to layoutLineViews, which places the
 * row from the start edge, mirrored for right-to-left, or centred when gravity is CENTER.
 * maxLines, singleLine and flowSpanCount change how both walks wrap and size slots, so the two
 * passes must stay in step.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.renvatec.sdk.nb_tools.parseAttrs
import com.renvatec.sdk.sdk_rj.R

open class PdpFlowLayout  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Vertical gap in pixels between one row's bottom and the next row's top; it is set only from
     * XML here.
     */
    private var lineSpacing = 0

    /**
     * Horizontal gap added after every item, including the last in a row; only this setter
     * requests a new layout pass.
     */
    var itemSpacing = 0
        set(value) {

            field = value
            requestLayout()
        }

    /**
     * A value of 0 or less means no limit; with 2, a child that would open a third row stops the
     * walk, so it and all later children are left out of sizing and layout.
     */
    var maxLines = 0

    /**
     * When true the wrap test never passes, so every child stays on the first row even past the
     * right padding.
     */
    var singleLine:Boolean = false


    /**
     * Rows counted by the latest onLayout, and 0 when there are no children.
     */
    var rowCount = 0
        private set


    /**
     * When non-zero, each child takes a slot of the width divided by this count instead of its
     * measured width; a 300 px width with 3 gives 100 px slots.
     */
    var flowSpanCount: Int = 0

    /**
     * gravity
     *
     * 为 CENTER 时每行居中排列
     */
    private var gravity:Int = 0

    /**
     * Reads spacings, row limit, slot count and android:gravity only when attributes are given;
     * instances created in code start with zeros.
     */
    init {
        attrs?.let {
            attrs.parseAttrs(context, R.styleable.PdpFlowLayout) {
                lineSpacing = getDimensionPixelSize(R.styleable.PdpFlowLayout_lineSpacing, 0)
                itemSpacing = getDimensionPixelSize(R.styleable.PdpFlowLayout_itemSpacing, 0)
                maxLines = getInt(R.styleable.PdpFlowLayout_maxLines, maxLines)
                flowSpanCount = getInt(R.styleable.PdpFlowLayout_flowSpanCount, flowSpanCount)
                gravity = getInt(R.styleable.PdpFlowLayout_android_gravity, 0)
            }
        }
    }


    /**
     * 按行排列测量子View，宽高受 MeasureSpec 约束
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {


        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // With UNSPECIFIED width the limit is Int.MAX_VALUE, so no child wraps while measuring.
        val testWidth = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else Int.MAX_VALUE
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val headerSize = paddingRight

        val allowedWidth = testWidth - headerSize
        var startX = paddingLeft
        // 当前行顶部
        var startY = paddingTop
        // 当前行底部
        var endY = paddingTop

        var maxLineWidth = 0
        var curLineNumber = 1

        for (index in 0 until childCount) {

            val child: View = getChildAt(index)
            if (child.visibility == View.GONE) continue
            // measureChild subtracts this layout's padding from the specs but not the child's
            // margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val width: Int = if (flowSpanCount == 0) child.measuredWidth else (widthSize / flowSpanCount)



            var marginStart = 0
            var marginEnd = 0
            if (child.layoutParams is MarginLayoutParams) {
                marginStart = (child.layoutParams as MarginLayoutParams).leftMargin
                marginEnd = (child.layoutParams as MarginLayoutParams).rightMargin
            }


            //换行
            if (startX + marginStart + width > allowedWidth && !singleLine) {
                // Wrap: return to the left padding and start the new row lineSpacing below the
                // tallest child so far.
                startX = paddingLeft
                startY = endY + lineSpacing

                curLineNumber += 1
            }


            // True only when a limit is set and this child opened a row past it; its right margin
            // is still added before stopping.
            if (maxLines in 1 until curLineNumber) {
                maxLineWidth += marginEnd
                break
            }

            //item右侧重点
            val rightPoint = startX + marginStart + width
            // The row bottom follows the tallest child in the row.
            endY = maxOf(endY, startY + child.measuredHeight)
            // Tracks the right edge of the widest row, measured from the view's left edge, so it
            // already includes the left padding.
            if (rightPoint > maxLineWidth) {
                maxLineWidth = rightPoint
            }
            // Two 100 px children with 8 px spacing, starting at padding 10 with no margins, leave
            // startX at 226.
            startX += width + marginStart + marginEnd + itemSpacing

            if (index==childCount-1) {
                maxLineWidth += marginEnd
            }

        }

        // Right and bottom padding close the content box before the measure mode picks the final
        // size.
        maxLineWidth += paddingRight
        endY += paddingBottom

        setMeasuredDimension(
                getMeasuredDimension(widthSize,widthMode,maxLineWidth),
                getMeasuredDimension(heightSize,heightMode,endY)
        )
    }


    /**
     * Uses the real width r - l and flushes each full row to layoutLineViews before starting the
     * next, so a row is placed only after its height is known.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        //清除以布局行数
        if (childCount == 0){
            this.rowCount = 0
            return
        }

        rowCount = 1
        //是否是从右到左
        val isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

        // In right-to-left direction the start padding is the right one; the walk itself stays in
        // start-relative units.
        val startPadding = if (isRtl) paddingRight else paddingLeft
        val headerSize = if (isRtl) paddingLeft else paddingRight
        var startX = startPadding
        // 当前行顶部
        var startY = paddingTop
        // 当前行底部
        var endY = paddingTop
        val allowedWidth = r - l - headerSize


        var maxLineWidth = 0

        val lineViewList = mutableListOf<View>()

        for (index in 0 until childCount){
            val child = getChildAt(index)
            if (child.visibility == View.GONE) continue

            val lp = (child.layoutParams as? MarginLayoutParams)
            val marginStart = lp?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            val marginEnd = lp?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0


            val width: Int = if (flowSpanCount == 0) child.measuredWidth else (this.width / flowSpanCount)

            //换行
            if (startX + marginStart + width > allowedWidth && !singleLine) {

                //布局并清除当前行的view
                layoutLineViews(lineViewList, maxLineWidth, startY, endY, startPadding, headerSize, allowedWidth, isRtl)
                lineViewList.clear()
                maxLineWidth = 0

                //调整 startY   startX
                startY = endY + lineSpacing
                startX = startPadding

                rowCount++
            }

            if (maxLines in 1 until rowCount) {
                break
            }

            lineViewList.add(child)

            // The row width sums slots, margins and one itemSpacing per child, so it ends with a
            // trailing spacing that layoutLineViews adds back.
            val total = marginStart + marginEnd + width + itemSpacing
            maxLineWidth += total
            startX += total
            endY = maxOf(endY, startY + child.measuredHeight)
        }

        // The loop flushes a row only when a later child wraps, so the last row is laid out here.
        if (lineViewList.isNotEmpty()) {
            layoutLineViews(lineViewList, maxLineWidth, startY, endY, startPadding, headerSize, allowedWidth, isRtl)
        }

    }


    /**
     * Places one row between startY and endY, moving a cursor from the start edge by each child's
     * slot, margins and itemSpacing.
     */
    private fun layoutLineViews(lineViewList: List<View>, lineWidth: Int,
                                startY: Int, endY: Int, minLeft: Int, rightBound: Int, allowedWidth: Int, isRtl: Boolean) {
        // With width 300, paddings of 10 and two 100 px items at 8 px spacing: 290 - 10 - 10 - 216
        // + 8 = 62, so CENTER shifts the row by 31.
        val totalWidth = allowedWidth - minLeft - rightBound - lineWidth + itemSpacing
        //用来绘制子View的起始坐标点
        val startSpaceX = if (gravity == Gravity.CENTER) totalWidth / 2 else 0

        // In right-to-left direction this equals the width minus the right padding, and the cursor
        // moves left from there.
        var tempStart = if (isRtl) allowedWidth + rightBound - minLeft - startSpaceX else minLeft + startSpaceX
        // 同一行的子View共用该行的顶部和底部
        for (lineView in lineViewList) {
            val lp = lineView.layoutParams as? MarginLayoutParams
            val marginStart = lp?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            val marginEnd = lp?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0

            val viewWidth = lineView.measuredWidth
            // The child keeps its measured width, but the cursor moves by the whole slot, so a
            // narrower child sits at the start of its slot.
            val slotWidth = if (flowSpanCount == 0) viewWidth else (this.width / flowSpanCount)
            if (isRtl) {
                //从右到左
                lineView.layout(tempStart - viewWidth - marginEnd, startY, tempStart - marginEnd, endY)
                tempStart -= (marginStart + slotWidth + marginEnd +itemSpacing)
            } else {
                lineView.layout(tempStart + marginStart, startY, tempStart + marginStart + viewWidth, endY)
                tempStart += (marginStart + slotWidth + marginEnd + itemSpacing)
            }

        }
    }



    /**
     * 使用id来取出行数
     */
    fun getRowIndex(child: View): Int{
        // Returns -1 when the tag under row_index_key is absent or not an Int.
        val tag = child.getTag(R.id.row_index_key)
        return if (tag is Int) tag else -1
    }

    /**
     * 加载数据
     */
    fun <T: Any?> setTagList(tagList: List<T>, block: (Int, T) -> View){
        // Replaces all children: block runs once per item in list order, and each returned view is
        // appended.
        removeAllViews()
        for (index in tagList.indices) {
            val item = tagList[index]
            addView(block.invoke(index, item))
        }
    }



    /**
     * 根据测量模式计算最终尺寸
     */
    private fun getMeasuredDimension(size: Int, mode: Int, childrenEdge: Int): Int {
        // 500 px of content under AT_MOST 400 gives 400, and under UNSPECIFIED gives 500.
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> if (childrenEdge < size) childrenEdge else size
            MeasureSpec.UNSPECIFIED -> childrenEdge
            else -> childrenEdge
        }
    }



}
