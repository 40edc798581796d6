/*
 * Signals a component's removal by emitting it paired with false on the component-lifecycle flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.component.IComponent

internal class BookVMRemoveComponent(private val vm: BookVM, private val component: IComponent) {
    suspend fun run() {
        vm._componentLifecycleFlow.emit(Pair(component, false))
    }
}
