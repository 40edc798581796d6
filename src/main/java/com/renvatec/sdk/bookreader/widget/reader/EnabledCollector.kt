/*
 * Mirrors each Boolean from a flow onto the given view's isEnabled property.
 */
package com.renvatec.sdk.bookreader.widget.reader

import kotlinx.coroutines.flow.FlowCollector

internal class EnabledCollector(private val view: TrackFollowElementView) : FlowCollector<Boolean> {


    override suspend fun emit(value: Boolean) {
        view.isEnabled = value
    }

}
