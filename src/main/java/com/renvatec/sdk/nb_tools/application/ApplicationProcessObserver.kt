/*
 * Forwards process-level ON_PAUSE/ON_RESUME events to the shared ApplicationStatusManger, which
 * updates its foreground flag and notifies listeners.
 */
package com.renvatec.sdk.nb_tools.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ApplicationProcessObserver : DefaultLifecycleObserver {

    /**
     * 进程进入 onPause，即应用切换到后台
     */
    override fun onPause(owner: LifecycleOwner) {
        // ProcessLifecycleOwner sends ON_PAUSE only after the last activity pauses, with a short
        // delay, so quick activity switches do not count as backgrounding.
        ApplicationStatusManger.get().onAppBackground()
    }

    /**
     * 进程进入 onResume，即应用回到前台
     */
    override fun onResume(owner: LifecycleOwner) {
        ApplicationStatusManger.get().onAppForeground()
    }
}
