/*
 * Switch setting for eye-protection mode, keyed setting_protect_eyesight and off by default.
 */
package com.renvatec.sdk.bookreader.data

class SettingProtectEyesight : ReaderSettingEvent(
    "type_switch",
    "护眼模式",
    KEY,
    DEFAULT_VALUE
) {

    companion object {
        const val KEY = "setting_protect_eyesight"
        const val DEFAULT_VALUE = false
    }
}
