/*
 * A more-icon setting entry for reporting content problems, with no switch key.
 */
package com.renvatec.sdk.bookreader.data

class SettingFeedback : ReaderSettingEvent(
    "type_more_icon",
    "反馈内容问题",
    "",
)
