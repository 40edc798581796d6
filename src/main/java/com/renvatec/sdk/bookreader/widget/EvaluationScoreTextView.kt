/*
 * Single-line, centered score badge whose background colour shows which score band the value falls
 * in.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.renvatec.sdk.nb_tools.getColorRes
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.sdk_rj.R

internal class EvaluationScoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr){
    private var paddingHorizontal = 0

    init {
        maxLines = 1
        includeFontPadding = false
        gravity = Gravity.CENTER
        // Horizontal padding is applied once here, and the minimum width keeps one-digit scores
        // from shrinking the badge.
        paddingHorizontal = context.getPxWithDp(R.dimen.nbsdk_dp_1)
        setTextColor(context.getColorRes(R.color.pdp_main_white))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getPxWithDp(R.dimen.nbsdk_sp_12).toFloat())
        setPadding(paddingHorizontal,0,paddingHorizontal,0)
        setMinWidth(context.getPxWithDp(R.dimen.nbsdk_dp_17))
    }

    fun setScore(score:Float){
        // Scores above 99 show as 100 and the rest are truncated, so 99.5 becomes 100 and 84.9
        // becomes 84.
        val text = if(score > 99f) 100 else score.toInt()
        // Bands use the shown integer: below 50 is red, 50 to 84 yellow, 85 and above green, so
        // 84.9 shows yellow and negative scores show red.
        when{
            text < 50 ->{
                setBackgroundResource(R.drawable.shape_evaluation_score_red_bg)
            }
            text < 85 ->{
                setBackgroundResource(R.drawable.shape_evaluation_score_yellow_bg)
            }
            else ->{
                setBackgroundResource(R.drawable.shape_evaluation_score_green_bg)
            }
        }
        setText(text.toString())
    }
}
