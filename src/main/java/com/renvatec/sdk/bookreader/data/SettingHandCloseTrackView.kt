/*
 * Switch setting for manually closing the tap box, keyed setting_hand_close_trackview and off by
 * default.
 */
package com.renvatec.sdk.bookreader.data

class SettingHandCloseTrackView : ReaderSettingEvent(
    "type_switch",
    "手动关闭点击框",
    KEY,
    DEFAULT_VALUE
) {

    companion object {
        const val KEY = "setting_hand_close_trackview"
        const val DEFAULT_VALUE = false
    }
}
