/*
 * Three positions of a fill page: start, middle or end.
 */
package com.renvatec.sdk.bookreader.constant

enum class FillPageType {
    START, MIDDLE, END
}
