package com.renvatec.sdk.componentui.data

import com.squareup.moshi.JsonClass

/**
 * 纸笔(PDP)情景侧菜单配置
 */
@JsonClass(generateAdapter = true)
data class PdpBottomMenuConfig(
    /**
     * 外部扩展按钮配置
     */
    val buttons: List<PdpBottomMenuItem>? = null
)
