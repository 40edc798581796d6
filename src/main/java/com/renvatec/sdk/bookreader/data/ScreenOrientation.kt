/*
 * Two screen orientations, each carrying an integer code: portrait 1, landscape 2.
 */
package com.renvatec.sdk.bookreader.data

enum class ScreenOrientation(val value: Int) {
    PORTRAIT(1), LANDSCAPE(2)
}
