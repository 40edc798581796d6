/*
 * Tags a flicker kind with a count: CLICK 1, FLIP 2.
 */
package com.renvatec.sdk.bookreader.data

enum class TrackTagFlickerType(val count: Int) {
  CLICK(1), FLIP(2)
}
