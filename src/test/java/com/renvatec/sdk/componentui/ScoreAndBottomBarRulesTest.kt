/*
 * Checks the display rules of WordScoreView and the text colour PdpBottomFunData picks for
 * bottom-bar buttons, without opening any screen. The word tests build a WordScoreView on the
 * Robolectric application, fill it through setWorld and read back each child row's word and score
 * TextViews. The button tests build data objects and toggle isEnable between reads of
 * getTextColor, so the colour is taken from the state at the time of the call.
 */
package com.renvatec.sdk.componentui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.renvatec.sdk.componentui.component.follow.WordScoreView
import com.renvatec.sdk.componentui.data.PdpBottomFunData
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.Detail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the score list and the bottom bar rest on: word colours and badges, button text colours. */
@RunWith(RobolectricTestRunner::class)
class ScoreAndBottomBarRulesTest {

    /**
     * Pairs each child row's word view with its score view, in child order, so assertions can
     * compare lists position by position.
     */
    private fun words(view: WordScoreView) = (0 until view.childCount).map { view.getChildAt(it) }
        .map { it.findViewById<TextView>(R.id.tv_word) to it.findViewById<TextView>(R.id.tv_score) }

    @Test
    fun eachWordIsColouredByItsScoreAndBadgedOnlyInASentence() {
        val view = WordScoreView(RuntimeEnvironment.getApplication())
        // The second argument true marks a sentence, which is what makes the score badges visible
        // below.
        view.setWorld(listOf(Detail("Hello", score = "95"), Detail("big", score = "70"), Detail("world", score = "20")), true, null)

        val shown = words(view)
        assertEquals(listOf("Hello", "big", "world"), shown.map { it.first.text.toString() })
        // 90 and up green, 60 to 89 orange, below 60 red
        assertEquals(listOf(0xff00d1a4.toInt(), 0xfffeaf5f.toInt(), 0xfffe555c.toInt()), shown.map { it.first.currentTextColor })
        assertEquals(listOf("95", "70", "20"), shown.map { it.second.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), shown.map { it.second.visibility })
        // 85 and up green, 50 to 84 yellow, below 50 red
        assertEquals(
            listOf(R.drawable.pdp_evaluation_score_bg_green, R.drawable.pdp_evaluation_score_bg_yellow, R.drawable.pdp_evaluation_score_bg_red),
            shown.map { shadowOf(it.second.background).createdFromResId }
        )

        // A filled view keeps its words
        view.setWorld(listOf(Detail("again", score = "10")), true, null)
        assertEquals(3, view.childCount)
    }

    @Test
    fun aSingleWordHasNoBadgeAndChineseShowsTheChineseWord() {
        val view = WordScoreView(RuntimeEnvironment.getApplication())
        // false makes this a single word, and the Detail's chWord is what gets shown; "bad" is a
        // score that does not parse.
        view.setWorld(listOf(Detail("ni", chWord = "你", score = "bad")), false, null)

        val (word, score) = words(view).single()
        assertEquals("你", word.text.toString())
        assertEquals(View.GONE, score.visibility)
        // An unreadable score counts as 0
        assertEquals(0xfffe555c.toInt(), word.currentTextColor)
    }

    @Test
    fun aButtonTakesItsTextColourByState() {
        // true builds the repeat-read button enabled; switching isEnable afterwards changes what
        // getTextColor returns.
        val repeat = PdpBottomFunData.getRepeatReadData(true)
        assertEquals(Color.parseColor("#71A532"), repeat.getTextColor())
        repeat.isEnable = false
        assertEquals(Color.parseColor("#D4F4AE"), repeat.getTextColor())

        // Server colours may come without '#'
        val extra = PdpBottomFunData(name = "x", type = PdpSDKButton.EXTENSION_BUTTON, textColor = "FF0000", disableTextColor = "")
        // Color.RED is opaque red, so the bare "FF0000" is read with full alpha added.
        assertEquals(Color.RED, extra.getTextColor())
        extra.isEnable = false
        // An empty disableTextColor gives null rather than a fallback colour once the button is
        // disabled.
        assertNull(extra.getTextColor())
        // Built with false, the repeat-read button has no colour at all, unlike the enabled one
        // switched off above, which still had its own disabled colour.
        assertNull(PdpBottomFunData.getRepeatReadData(false).getTextColor())
    }

    @Test
    fun aServerColourWrittenWith0xIsRead() {
        val extra = PdpBottomFunData(name = "x", type = PdpSDKButton.EXTENSION_BUTTON, textColor = "0xFF0000", disableTextColor = "")
        // The "0x" prefix is accepted as well as a bare hex value.
        assertEquals(Color.RED, extra.getTextColor())
    }
}
