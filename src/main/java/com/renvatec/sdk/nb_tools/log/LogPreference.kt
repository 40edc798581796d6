/*
 * Stores log-upload bookkeeping (append offset, random code, last uploaded file name) in the
 * private preferences file nb_tools_log_sp. Every access goes through get(), which returns null
 * until ToolsCore is initialised. When it does, saves are silently skipped and reads fall back to
 * 0 or null.
 */
package com.renvatec.sdk.nb_tools.log

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.renvatec.sdk.nb_tools.ToolsCore

object LogPreference {

    private const val KEY_APPEND_POSITION = "nb_insight_append_position"

    private const val KEY_RANDOM_CODE = "random_code"

    private const val KEY_UPLOADED_LOG_FILE_NAME = "uploaded_log_file_name"

    /**
     * The !! throws on a null argument, but only when preferences are available. edit applies the
     * change asynchronously.
     */
    fun saveAppendPosition(appendPosition: Long?) {
        get()?.edit { putLong(KEY_APPEND_POSITION, appendPosition!!) }
    }

    fun getAppendPosition(): Long {
        return get()?.getLong(KEY_APPEND_POSITION, 0) ?: 0
    }

    fun saveRandomCodeKey(randomKey: String?) {
        get()?.edit { putString(KEY_RANDOM_CODE, randomKey) }
    }

    fun getRandomCodeKey(): String? {
        return get()?.getString(KEY_RANDOM_CODE, null)
    }

    fun saveUploadedFileName(fileName: String?) {
        get()?.edit { putString(KEY_UPLOADED_LOG_FILE_NAME, fileName) }
    }

    fun getUploadedFileName(): String? {
        return get()?.getString(KEY_UPLOADED_LOG_FILE_NAME, null)
    }

    private fun get(): SharedPreferences? {
        if (!ToolsCore.isToolsInitialized()) {
            NBLog.e("LogPreference->get() 必须要在ToolsCore.init()之后调用 但是发现 toolsCore未初始化")
            return null
        }
        return ToolsCore.application?.getSharedPreferences("nb_tools_log_sp", Context.MODE_PRIVATE)
    }

}
