/*
 * Contract for managing the reader's components: attach to a container, add, remove, look up, and
 * pass on back presses.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.widget.ComponentContainer

interface IComponentManager {
    fun initComponentManager(container: ComponentContainer)

    val allComponent: List<IComponent>

    /**
     * index defaults to -1 when a caller gives none.
     */
    fun addComponent(component: IComponent, index: Int = -1)

    fun removeComponent(component: IComponent)

    fun removeAllComponent()

    fun bringToFront(component: IComponent)

    fun findComponent(clazz: Class<*>): IComponent?

    fun dispatchBackPressed(): Boolean
}
