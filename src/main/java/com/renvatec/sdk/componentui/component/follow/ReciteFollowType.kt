package com.renvatec.sdk.componentui.component.follow

/**
 * 跟读的类型
 */
enum class ReciteFollowType {
    // 读句跟读
    ReadOutFollow,

    // 复述跟读
    OutLineFollow
}
