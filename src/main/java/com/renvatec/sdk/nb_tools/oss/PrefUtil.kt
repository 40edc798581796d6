/*
 * Opens a named SharedPreferences file of the SDK's application in private mode, so callers need
 * no Context.
 */
package com.renvatec.sdk.nb_tools.oss

import android.content.Context
import android.content.SharedPreferences
import com.renvatec.sdk.nb_tools.ToolsCore

object PrefUtil {
    /**
     * The application's private preferences file of that name.
     */
    fun preferences(name: String): SharedPreferences =
        ToolsCore.application.getSharedPreferences(name, Context.MODE_PRIVATE)
}
