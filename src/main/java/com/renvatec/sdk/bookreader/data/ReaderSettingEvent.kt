/*
 * Describes one reader setting entry: its type string, label, SharedPreferences key and default
 * value. The four type getters compare type against the companion constants, so a null or unlisted
 * type makes every one of them false.
 */
package com.renvatec.sdk.bookreader.data

open class ReaderSettingEvent(
    // 当前配置界面类型
    val type: String?,
    // 显示文本
    val showText: String?,
    // 对应的 SharedPreference 存储的 key
    val spKey: String?,
    // 对应 SP 的默认值
    val defaultValue: Any? = null,
) {

    val isMoreIconType get() = type == TYPE_MORE_ICON

    val isPlaySpeedType get() = type == TYPE_PLAY_SPEED

    val isScheduleType get() = type == TYPE_SCHEDULE_STOP

    val isSwitchType get() = type == TYPE_SWITCH

    companion object {
        // 更多配置
        const val TYPE_MORE_ICON = "type_more_icon"

        // 页面播放配置
        const val TYPE_PLAY_SPEED = "type_play_speed"

        // 定时关闭配置
        const val TYPE_SCHEDULE_STOP = "type_schedule_stop"

        // 开关配置
        const val TYPE_SWITCH = "type_switch"
    }
}
