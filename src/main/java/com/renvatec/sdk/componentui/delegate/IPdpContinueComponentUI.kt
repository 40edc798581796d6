/*
 * Contract for switching a PdpLayoutContinueReadingComponentBinding between landscape and portrait
 * layouts and for supplying its landscape root width and portrait root height.
 */
package com.renvatec.sdk.componentui.delegate

import com.renvatec.sdk.componentui.databinding.PdpLayoutContinueReadingComponentBinding

interface IPdpContinueComponentUI {

    /**
     * 横竖屏切换UI处理
     */
    fun orientationChangeUI(binding: PdpLayoutContinueReadingComponentBinding, landscape: Boolean)


    fun landscapeRootWidth(): Int

    fun portraitRootHeight(): Int
}
