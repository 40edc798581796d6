package com.renvatec.sdk.nb_tools.persistence.sp

import android.content.Context
import android.content.SharedPreferences
import com.renvatec.sdk.nb_tools.ToolsCore

/**
 * The application's private preferences file of that name.
 */
fun DefaultSharedPreferences(name: String): SharedPreferences =
    ToolsCore.application.getSharedPreferences(name, Context.MODE_PRIVATE)
