/*
 * Caps the text view's maximum width at a fraction of the screen width. The fraction is read as a
 * number from a string resource named by an XML attribute. The resource ID is kept and read again
 * on each configuration change, so a different resource value for the new configuration resizes
 * the view.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renvatec.sdk.nb_tools.parseAttrs
import com.renvatec.sdk.sdk_rj.R

/**
 * Desc: 可以使用百分比设置最大宽度的 TextView
 */
class MaxWidthPercentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxWidthPercentResId = -1

    init {
        attrs?.parseAttrs(context, R.styleable.MaxWidthPercentTextView) {
            val resourceId =
                getResourceId(R.styleable.MaxWidthPercentTextView_nb_textview_max_width_percent, -1)
            if (resourceId != -1) {
                maxWidthPercentResId = resourceId
                // The string must parse as a float; otherwise toFloat throws while the view is
                // being built.
                val percent = this.resources.getString(maxWidthPercentResId)
                setMaxWidthPercent(percent.toFloat())
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (maxWidthPercentResId != -1) {
            val percent = this.resources.getString(maxWidthPercentResId)
            setMaxWidthPercent(percent.toFloat())
        }
        super.onConfigurationChanged(newConfig)
    }

    fun setMaxWidthPercent(percent: Float) {
        // Kotlin's assert runs only when JVM assertions are enabled, so out-of-range values are
        // usually not rejected here.
        assert(!(percent > 1 || percent < 0))
        // A percent of 0 leaves maxWidth unchanged. For example, 1080 px × 0.8 gives a maxWidth of
        // 864.
        if (percent > 0) {
            val displayWidth: Int = resources.displayMetrics.widthPixels // 屏幕宽度
            maxWidth = (displayWidth * percent).toInt()
        }
    }
}
