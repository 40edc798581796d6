/*
 * Declares the single call through which reader components obtain their ComponentStyleConfig.
 */
package com.renvatec.sdk.bookreader.service

import com.renvatec.sdk.bookreader.data.ComponentStyleConfig

interface IComponentThemeService {
    // 获取组件样式配置（如标题颜色、图标等）
    fun getComponentStyleConfig(): ComponentStyleConfig
}
