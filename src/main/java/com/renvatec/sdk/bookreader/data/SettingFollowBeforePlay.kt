/*
 * Switch setting, on by default, whose label joins getFollowConst(type) with a phrase about
 * playing the original audio first.
 */
package com.renvatec.sdk.bookreader.data

import com.renvatec.sdk.bookreader.helper.getFollowConst

class SettingFollowBeforePlay(type: String) : ReaderSettingEvent(
    "type_switch",
    "${getFollowConst(type)}时先播放原声",
    KEY,
    DEFAULT_VALUE
) {

    companion object {
        const val KEY = "setting_follow_before_play"
        const val DEFAULT_VALUE = true
    }
}
