/*
 * Shows the left menu for NORMAL track mode and hides it for any other mode, acting only while the
 * view model reports landscape.
 */
package com.renvatec.sdk.componentui.component

import com.renvatec.sdk.data.TrackMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class LeftMenuModeCollector(
    private val scope: CoroutineScope,
    private val component: LandscapeLeftMenuComponent
) :
    FlowCollector<Any?> {
    // 仅在横屏时根据模式显示或隐藏左侧边栏
    override suspend fun emit(value: Any?) {
        // The cast throws for any value that is not a TrackMode, including null. In portrait the
        // value is ignored.
        val mode = value as TrackMode
        if (component.viewModel.isLandscape()) {
            when (mode) {
                TrackMode.NORMAL -> {
                    component.show()
                }

                else -> {
                    component.hide()
                }
            }
        }
    }

}
