/*
 * Play-speed setting entry with the key setting_play_speed and a default speed of 1f.
 */
package com.renvatec.sdk.bookreader.data

class SettingPlaySpeed : ReaderSettingEvent(
    "type_play_speed",
    "播放速度",
    KEY,
    1f
) {

    companion object {
        const val KEY = "setting_play_speed"
        const val DEFAULT_VALUE = 1f
    }
}
