/*
 * Maps a lesson category string to a BookSubject, falling back to NONE for any unmatched string.
 */
package com.renvatec.sdk.bookreader.data

object SubjectHelper {
    fun getBookSubject(category_lesson: String): BookSubject {
        // Branches are tried in order, and the first equal category wins.
        return when (category_lesson) {
            category_sentence -> return BookSubject.SENTENCE
            category_word -> return BookSubject.WORD
            category_story -> BookSubject.STORY
            category_composition -> BookSubject.COMPOSITION
            category_enjoyment -> BookSubject.JUNIORSTORY
            else -> BookSubject.NONE
        }
    }
}
