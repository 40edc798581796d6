/*
 * Turns collection of a flow into a suspend function that takes a coroutine scope.
 */
package com.renvatec.sdk.componentui.component

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class InitDataLaunchBlock(
    private val flow: Flow<Any?>,
    private val component: LandscapeLeftMenuComponent
) : (suspend (CoroutineScope) -> Unit) {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stays suspended until the flow completes, handing each value to a new collector bound to
        // the component.
        flow.collect(
            LeftMenuModeCollector(scope, component)
        )
    }
}
