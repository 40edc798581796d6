/*
 * Maps a recitation score to its text color and background drawable, and holds two title strings
 * for score screens.
 */
package com.renvatec.sdk.componentui.util

import com.renvatec.sdk.bookreader.BookReaderUtil
import com.renvatec.sdk.sdk_rj.R

object BookUtil {

    /**
     * 本次背诵成绩的字体颜色
     */
    fun getScoreColor(score: Int): Int {
        return BookReaderUtil.getScoreColor(score)
    }

    /**
     * A score of 85 or more gets green, 50 to 84 gets yellow and anything lower gets red. For
     * example, 84 gives yellow and 50 gives yellow.
     */
    fun getScoreBg(score: Int): Int {
        return when {
            score >= 85 -> {
                R.drawable.pdp_evaluation_score_bg_green
            }

            score >= 50 -> {
                R.drawable.pdp_evaluation_score_bg_yellow
            }

            else -> {
                R.drawable.pdp_evaluation_score_bg_red
            }
        }

    }

    /**
     * 本次背诵成绩
     */
    const val TITLE_CURRENT_RECITE_SCORE = "本次背诵成绩"

    /**
     * 背诵成绩
     */
    const val TITLE_RECITE_SCORE = "背诵成绩"
}
