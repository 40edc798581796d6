/*
 * Switch setting for focus mode under the key setting_focus, off by default.
 */
package com.renvatec.sdk.bookreader.data

class SettingFocus : ReaderSettingEvent(
    "type_switch",
    "专注模式（关闭课本内动画与音效）",
    KEY,
    DEFAULT_VALUE
) {

    companion object {
        const val KEY = "setting_focus"
        const val DEFAULT_VALUE = false
    }
}
