/*
 * Each launch registers a fresh launcher with the given ActivityResultRegistry and starts it at
 * once. When the result arrives, it is passed to the caller's callback and the registration is
 * then released. The launcher field links these two steps by holding the latest registration.
 */
package com.renvatec.sdk.nb_tools.launcher.api

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

internal class LauncherImpl<I, O>(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<I, O>
) : Launcher<I, O> {

    /**
     * Holds only the most recent registration; onResult unregisters whichever one it holds at that
     * moment.
     */
    private var launcher: ActivityResultLauncher<I>? = null

    override fun launch(input: I, options: ActivityOptionsCompat?, callback: ActivityResultCallback<O>) {
        // The key depends only on this instance's hash code, so repeated launches from one
        // instance register under the same key.
        val key = "com.renvatec.sdk#activity-result-launcher#${hashCode()}"
        launcher = registry.register(key, contract, ActivityResultCallback {
            callback.onActivityResult(it)
            // Runs after the caller's callback, so each registration serves a single result.
            onResult()
        })
        launcher?.launch(input, options)
    }

    private fun onResult() {
        launcher?.unregister()
    }

    override fun launch(input: I, callback: ActivityResultCallback<O>) {
        launch(input, null, callback)
    }
}
