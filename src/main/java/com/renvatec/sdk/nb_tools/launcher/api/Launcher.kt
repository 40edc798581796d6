package com.renvatec.sdk.nb_tools.launcher.api

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat

/**
 * Callback receives the contract's output for a single launch.
 */
interface Launcher<I, O> {

    fun launch(input: I, options: ActivityOptionsCompat? = null, callback: ActivityResultCallback<O>)

    fun launch(input: I, callback: ActivityResultCallback<O>)
}
