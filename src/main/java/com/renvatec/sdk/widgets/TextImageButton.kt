/*
 * Builds a vertical, centered button from two child views, an image above a single-line text, both
 * set up from the TextImageButton styled attributes. The init block first creates and adds the
 * children and then binds this view to the click delegate. After that, the setters change the
 * children in place, and setTag with the enable tag key greys the image out or restores it.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.delegate.IPdpViewClick
import com.renvatec.sdk.widgets.delegate.PdpViewClickDelegate

class TextImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), IPdpViewClick by PdpViewClickDelegate() {

    private var textView: TextView? = null
    private var imageView: ImageView? = null


    init {
        init(context, attrs)
        // This binds the view to the delegate; without it, setOnViewClickListener would touch the
        // delegate's uninitialized lateinit view and fail.
        initView(this)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton)
        val text: String? = ta.getString(R.styleable.TextImageButton_nb_text)
        // getDimension returns pixels, so the text size is later set with COMPLEX_UNIT_PX, and the
        // 10f fallback means 10 px.
        val textSize: Float = ta.getDimension(R.styleable.TextImageButton_nb_textSize, 10f)
        val textColor: Int =
            ta.getColor(R.styleable.TextImageButton_nb_textColor, Color.parseColor("#424242"))
        val imageId: Int = ta.getResourceId(R.styleable.TextImageButton_nb_image, 0)
        val imgSize: Float = ta.getDimension(R.styleable.TextImageButton_nb_image_size, 0f)
        val imgTextInterval: Float =
            ta.getDimension(R.styleable.TextImageButton_nb_image_text_interval, 0f)

        textView = TextView(context).apply {
            id = View.generateViewId()
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(textColor)
            gravity = Gravity.CENTER
            maxLines = 1
            includeFontPadding = false
        }

        imageView = ImageView(context).apply {
            id = View.generateViewId()
            if (imageId != 0) {
                setImageResource(imageId)
            }
        }

        // The image is added first, so in this vertical layout it sits above the text, and
        // bottomMargin below sets the gap between them.
        addView(imageView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // A size of 0 keeps the image at wrap_content, and any other value makes it a square
            // of that many pixels, truncated to Int.
            if (imgSize != 0f) {
                width = imgSize.toInt()
                height = imgSize.toInt()
            }
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            bottomToTop = imageView!!.id
            verticalChainStyle = ConstraintSet.CHAIN_PACKED
            bottomMargin = imgTextInterval.toInt()

        })

        addView(textView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToBottom = imageView!!.id
            bottomToBottom = ConstraintSet.PARENT_ID
        })
        // The array is recycled only after every attribute has been read.
        ta.recycle()
    }

    fun getIconText(): TextView? {
        return textView
    }

    fun getIconImg(): ImageView? {
        return imageView
    }

    fun setText(text: CharSequence?) {
        textView?.text = text
    }

    fun setTextColor(textColor: Int) {
        textView?.setTextColor(textColor)
    }

    fun setImageRes(imageId: Int) {
        // Resource id 0 is ignored, so the current image stays.
        if (imageId != 0) {
            imageView?.setImageResource(imageId)
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        imageView?.setImageDrawable(drawable)
    }

    override fun setTag(key: Int, tag: Any?) {
        super.setTag(key, tag)
        // Only a tag equal to Boolean false greys the image through zero saturation, and true,
        // null or any other value clears the filter. The text color is never changed here.
        if (key == R.id.pdp_view_enable_tag) {
            if (tag == false) {
                //置灰
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                val matrixFilter = ColorMatrixColorFilter(cm)
                imageView?.colorFilter = matrixFilter
            } else {
                //正常
                imageView?.clearColorFilter()
            }
        }
    }
}
