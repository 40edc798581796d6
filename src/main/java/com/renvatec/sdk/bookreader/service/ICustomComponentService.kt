/*
 * Supplies IComponent instances for the reader. Each instance is selected by an engine type string
 * that the caller passes in.
 */
package com.renvatec.sdk.bookreader.service

import com.renvatec.sdk.bookreader.component.IComponent

interface ICustomComponentService {
    /**
     * 获取设置组件
     */
    fun getSettingComponent(engineType: String): IComponent

    fun getCustomFollowComponent(engineType: String): IComponent

    fun getCustomReciteComponent(engineType: String): IComponent
}
