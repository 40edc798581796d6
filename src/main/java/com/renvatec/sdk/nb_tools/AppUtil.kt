/*
 * Reads the application from ToolsCore on every access, never caching it.
 */
package com.renvatec.sdk.nb_tools

import android.app.Application

/**
 * The application that ToolsCore.initTools was given.
 */
object AppUtil {
    val app: Application
        get() = ToolsCore.application
}
