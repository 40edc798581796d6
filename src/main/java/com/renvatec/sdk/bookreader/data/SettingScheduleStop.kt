/*
 * Entry for a timer that stops repeat or continuous reading; it has no switch key.
 */
package com.renvatec.sdk.bookreader.data

class SettingScheduleStop : ReaderSettingEvent(
    "type_schedule_stop",
    "定时关闭复读或连读",
    "",
)
