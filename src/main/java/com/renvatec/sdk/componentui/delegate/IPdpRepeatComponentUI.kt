/*
 * Contract for switching a PdpLayoutRepeatReadingComponentBinding between landscape and portrait
 * layouts and for supplying its landscape root width and portrait root height.
 */
package com.renvatec.sdk.componentui.delegate

import com.renvatec.sdk.componentui.databinding.PdpLayoutRepeatReadingComponentBinding

interface IPdpRepeatComponentUI {

    /**
     * 横竖屏切换UI处理
     */
    fun orientationChangeUI(binding: PdpLayoutRepeatReadingComponentBinding, isLandscape:Boolean)


    fun landscapeRootWidth(): Int

    fun portraitRootHeight(): Int
}
