/*
 * Switch setting for showing synchronized translations, on by default under the key
 * setting_translate.
 */
package com.renvatec.sdk.bookreader.data

class SettingTranslate : ReaderSettingEvent(
    "type_switch",
    "显示同步翻译",
    KEY,
    DEFAULT_VALUE
) {

    companion object {
        const val KEY = "setting_translate"
        const val DEFAULT_VALUE = true
    }
}
