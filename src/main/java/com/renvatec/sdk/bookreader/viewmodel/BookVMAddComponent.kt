/*
 * Announces a component addition by emitting it paired with true on the component lifecycle flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.component.IComponent

suspend fun BookVM.emitAddComponent(component: IComponent) {
    _componentLifecycleFlow.emit(Pair(component, true))
}
