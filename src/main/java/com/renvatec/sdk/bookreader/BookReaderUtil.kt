/*
 * Helpers for the reader's evaluation display. getScoreColor maps a score to one of three opaque
 * ARGB background colors. splitEvalSentence turns a sentence into a pair of leading and trailing
 * fragments, replacing punctuation and symbols with spaces first.
 */
package com.renvatec.sdk.bookreader

object BookReaderUtil {

    /**
     * The hex literals exceed Int range and are Longs, so toInt keeps the ARGB bit pattern as a
     * negative Int color.
     */
    private const val SCORE_BG_COLOR_FAIL = 0xfffe555c.toInt()

    private const val SCORE_BG_COLOR_FINE = 0xfffeaf5f.toInt()

    private const val SCORE_BG_COLOR_EXL = 0xff00d1a4.toInt()

    /**
     * 获取打分背景颜色
     */
    fun getScoreColor(score: Int): Int = when {
        // 90 and up is excellent, 60 to 89 is fine, and anything below 60, negatives included, is
        // fail; e.g. 89 gives the fine color.
        score >= 90 -> SCORE_BG_COLOR_EXL
        score >= 60 -> SCORE_BG_COLOR_FINE
        else -> SCORE_BG_COLOR_FAIL
    }

    /**
     * 字符串去标点符号
     */
    private fun CharSequence.removePunctuation(): String {
        // Unicode punctuation (\p{P}) and symbols (\p{S}) become spaces rather than vanishing, so
        // "good,bye" splits into two words.
        return replace("[\\p{P}\\p{S}]".toRegex(), " ")
    }

    /**
     * 切割符号
     */
    fun splitEvalSentence(isEnglishLesson: Boolean, isRaw: Boolean, content: String?): Pair<String, String> {
        val default = Pair("", "")

        // Null content gives the empty default pair.
        val text = content?.removePunctuation()?.trim() ?: return default
        // English or raw text splits into words on spaces with blanks dropped. Other text has all
        // spaces removed and keeps only its first and last characters, and only when it has at
        // least 3 characters: "你好吗" gives ["你","吗"], while "你好" falls back to the default.
        val array = when {
            isEnglishLesson || isRaw -> {
                text.split(" ")
                    .map {
                        it.trim()
                    }.filter {
                        it.isNotEmpty()
                    }
                    .map {
                        it.removePunctuation()
                    }
            }
            else -> {
                val value = text.replace(" ", "")
                if (value.length >= 3) listOf(value.first().toString(), value.last().toString()) else null
            }
        } ?: return default

        return when {
            array.size >= 5 -> {
                Pair(array.first(), array.last())
            }
            array.size in 2..4 -> {
                Pair(array.first().first().toString(), array.last().last().toString())
            }
            array.size == 1 && array.first().length >= 2 -> {
                Pair(array.first().first().toString(), array.first().last().toString())
            }
            else -> {
                default
            }
        }
    }
}
