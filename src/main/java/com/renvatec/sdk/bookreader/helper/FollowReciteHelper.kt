/*
 * Text and view extensions for follow-read and recite screens: they show a sentence position,
 * colour each evaluated word by its score, show total and sentence scores, and outline selected
 * items. Every score colour comes from BookReaderUtil.getScoreColor on an integer score, with a
 * null score treated as zero. Three functions return a fixed label or asset whatever their
 * argument.
 */
package com.renvatec.sdk.bookreader.helper

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.renvatec.sdk.bookreader.constant.SoundConstants
import com.renvatec.sdk.bookreader.BookReaderUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.nb_tools.addZeroPrefix
import com.renvatec.sdk.nb_tools.safeToInt
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.FlatTextView
import com.renvatec.sdk.widgets.builderSpannable
import com.valletix.xs_evaluatekit.data.EvalResult
import kotlin.math.roundToInt
import kotlin.Pair

/**
 * index is zero-based: index 2 of 15 shows 3 and 15, each through addZeroPrefix. The current
 * number and slash use the larger dimension, and the total uses the smaller one.
 */
fun TextView.setTitleIndex(
    index: Int,
    total: Int,
    currentColor: String = "#FFFFFF",
    totalColor: String = "#99FFFFFF",
) {
    val first = (index + 1).addZeroPrefix()
    val second = total.addZeroPrefix()
    var sentenceIndex = "$first /$second"

    val fontSize1 = context.resources.getDimensionPixelSize(R.dimen.nbsdk_dp_14)
    val fontSize2 = context.resources.getDimensionPixelSize(R.dimen.nbsdk_dp_10)
    builderSpannable(sentenceIndex)
        .setSpan(first, Color.parseColor(currentColor), fontSize1)
        .setSpan("/", Color.parseColor(totalColor), fontSize1)
        .setSpan(second, Color.parseColor(totalColor), fontSize2)
        .build()
}

/**
 * Joins each detail's word, or chWord when not English, with spaces, then colours each word by its
 * own score. A null or blank join is set as-is with no spans.
 */
fun TextView.setWordWithScore(result: EvalResult, isEnglish: Boolean) {
    val sb = result.detail?.joinToString(" ") { "${if (isEnglish) it.word else it.chWord}" }
    if (sb.isNullOrBlank()) {
        text = sb
        return
    }
    val helper = builderSpannable(sb)
    result.detail?.forEach {
        val content = "${if (isEnglish) it.word else it.chWord}"
        helper.setSpanColor(content, BookReaderUtil.getScoreColor(it.score?.safeToInt() ?: 0))
    }
    helper.build()
}

fun TextView.setTotalScore(initScore: Float?) {
    // Truncates toward zero: 87.9 shows 87分 and null shows 0分, and the text takes the colour for
    // that integer. Only the 分 unit gets the set size.
    val dropScore = initScore?.toInt() ?: 0
    val content = "${dropScore}分"
    setTextColor(BookReaderUtil.getScoreColor(dropScore))
    val fontSize = context.resources.getDimensionPixelSize(R.dimen.nbsdk_dp_20)
    builderSpannable(content).setSpanSize("分", fontSize).build()
}

/**
 * A selected item gets a borderWidthValue tablet-dp stroke, rounded to pixels, in the skin colour.
 * An unselected item gets a zero-width transparent stroke. Only a GradientDrawable background is
 * restyled.
 */
fun View.setItemBg(isSelected: Boolean, borderWidthValue: Float = 2f) {
    val bg: Drawable? = background
    val drawable: GradientDrawable? = bg as? GradientDrawable

    if (isSelected) {
        val borderW: Int = context.tabletDp2px(borderWidthValue).roundToInt()
        drawable?.setStroke(
            borderW,
            ResourcesUtil.getSkinColor(
                context,
                R.color.pdp_follow_longSentence_board
            )
        )
    } else drawable?.setStroke(0, Color.TRANSPARENT)

    background = drawable
}

// The name of follow reading in the reader's texts; every engine type uses the same one.
fun getFollowConst(type: String?): String? {
    return "跟读"
}

// The recite result animation (json, images folder) in the assets; every engine type uses the same one.
fun getReciteLottie(engineType: String?): Pair<String, String> {
    return Pair("lottie_recite_result/data.json", "lottie_recite_result/images")
}

// The recite success sound in the assets; every engine type uses the same one.
fun getReciteSucSound(engineType: String?): String {
    return SoundConstants.SOUND_RECITE_ONE_SUCC
}

fun FlatTextView.setSentenceScore(initScore: Float?) {
    val dropScore = initScore?.toInt() ?: 0
    val content = "得分  ${dropScore}"
    text = content
    setTextColor(BookReaderUtil.getScoreColor(dropScore))
    attachSpans(18, 12, 0XFFFFDC35, 0XFFFFFFFF, 0XFFFFFFFF)
    try {
        //colorSpans: 设置不同区间的文字颜色
        val startPos = content.indexOf(dropScore.toString())
        val colorSpans = arrayListOf(Triple(startPos, startPos + dropScore.toString().length - 1, 0xFFACF3C9.toInt()))
        this.apply(*colorSpans.toTypedArray())
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
