/*
 * Removes every angle-bracket tag from a string and makes the text between <b>…</b> pairs bold and
 * between <i>…</i> pairs italic. applyStyles builds the tag-free SpannableString first.
 * applyTagStyle then searches the trimmed, still-tagged text for each tag pair, and
 * cleanTextToOriginal turns those tag positions into positions in the tag-free text.
 */
package com.renvatec.sdk.nb_tools

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

object HtmlLabel2Text {
    fun applyStyles(inputText: String): Spannable {
        val trimmedText = inputText.trim()
        val cleanedText = trimmedText.replace(Regex("<[^>]+>"), "") + " "
        val spannableString = SpannableString(cleanedText)

        // Both passes search trimmedText, so the found indices count tag characters and must be
        // mapped; for "a<b>bc</b>", <b> at 1 maps to 1 and </b> at 6 maps to 3, so bold covers
        // "bc".
        applyTagStyle(spannableString, trimmedText, "<b>", "</b>", Typeface.BOLD)
        applyTagStyle(spannableString, trimmedText, "<i>", "</i>", Typeface.ITALIC)

        return spannableString
    }

    private fun applyTagStyle(spannableString: Spannable, inputText: String, startTag: String, endTag: String, style: Int) {
        var startIndex = 0
        while (true) {
            val startTagIndex = inputText.indexOf(startTag, startIndex)
            if (startTagIndex == -1) break

            // Each start tag is paired with the first end tag after it, and the next search
            // resumes past that end tag.
            val endTagIndex = inputText.indexOf(endTag, startTagIndex + startTag.length)
            if (endTagIndex == -1) break

            val cleanStartIndex = cleanTextToOriginal(inputText, startTagIndex)
            val cleanEndIndex = cleanTextToOriginal(inputText, endTagIndex)

            spannableString.setSpan(
                StyleSpan(style),
                cleanStartIndex,
                cleanEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            startIndex = endTagIndex + endTag.length
        }
    }

    // Maps an index in the tagged text to the matching index in the tag-free text
    private fun cleanTextToOriginal(original: String, cleanIndex: Int): Int {
        var count = 0
        var i = 0
        while (i < cleanIndex) {
            if (original[i] == '<') {
                // The inner loop stops on the closing '>' and the outer i++ steps past it, so no
                // tag character is counted.
                while (original[i] != '>') {
                    i++
                }
            } else {
                count++
            }
            i++
        }
        return count
    }

}
