/*
 * Callbacks for app foreground/background switches; both default to no-ops.
 */
package com.renvatec.sdk.nb_tools.application

interface AppBackgroundStatusListener {

    /**
     * 应用切到前台
     */
    fun onAppForeground() {

    }

    /**
     * 应用切换到后台
     */
    fun onAppBackground() {

    }
}
