/*
 * Stops reading when a setting component is reported visible; other component types and hidden
 * reports are ignored.
 */
package com.renvatec.sdk.bookreader.helper

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class ContinueReadingHelperSettingCollector(private val helper: ContinueReadingHelper) :
    FlowCollector<Pair<IComponent, Boolean>> {
    override suspend fun emit(value: Pair<IComponent, Boolean>) {
        if (value.first.componentType == ComponentType.SETTING) {
            // This repeats the upstream visible filter, so unfiltered pairs are handled the same
            // way.
            if (value.second) {
                helper.stopReading()
            }
        }
    }
}
