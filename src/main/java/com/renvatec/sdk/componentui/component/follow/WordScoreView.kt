/*
 * Lays out evaluated words in a flow layout, one inflated word-and-score view per detail, spaced
 * 5dp apart. Each word is coloured by its score. A score badge with a score-based background
 * appears only when there is more than one word.
 */
package com.renvatec.sdk.componentui.component.follow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.renvatec.sdk.componentui.databinding.PdpWordScoreTextViewBinding
import com.renvatec.sdk.componentui.util.BookUtil
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.nb_tools.safeToInt
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.widgets.PdpFlowLayout
import com.valletix.xs_evaluatekit.data.Detail

/**
 * @ClassName WordScoreView
 */
class WordScoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PdpFlowLayout(context, attrs) {

    init {
        // 5dp形成间隔
        itemSpacing = context.tabletDp2px(5f).toInt()
    }

    /**
     * Children are inflated only while the layout is empty, so a later call with new words leaves
     * the first set unchanged, and an empty list adds nothing. isEnglish chooses between word and
     * chWord as the shown text.
     */
    fun setWorld(words: List<Detail>, isEnglish: Boolean = true, textType: Int?) {
        if (childCount == 0) {
            words.forEach {
                // A missing score counts as 0, so that word gets the colour and badge for a score
                // of 0.
                val _score = it.score?.safeToInt() ?: 0
                PdpWordScoreTextViewBinding.inflate(LayoutInflater.from(context), this, true).apply {
                    tvWord.addTypefaceWithEvaluationType(textType)
                    tvWord.text = if (isEnglish) it.word else it.chWord
                    tvWord.setTextColor(BookUtil.getScoreColor(_score))
                    // A single word shows only its coloured text. With two or more words, each
                    // shows its own score number on a background picked by BookUtil.getScoreBg.
                    if (words.size > 1) {
                        tvScore.visible()
                        tvScore.text = _score.toString()
                        tvScore.setBackgroundResource(BookUtil.getScoreBg(_score))
                    } else {
                        tvScore.gone()
                    }
                }
            }
        }
    }
}
