/*
 * Reads a string meta-data value from the app's manifest; a failed lookup, a missing block or a
 * missing key all give null.
 */
package com.renvatec.sdk.nb_tools.network.interceptor.log

import android.content.pm.PackageManager
import com.renvatec.sdk.nb_tools.ToolsCore

/**
 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
 */
internal fun queryMetaData(key: String): String? = try {
    val app = ToolsCore.application
    app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
} catch (e: Exception) {
    null
}
