/*
 * Stores one OSS token string per user id in the oss_token_prefs preferences; an unknown id reads
 * back as an empty string.
 */
package com.renvatec.sdk.nb_tools.oss

import androidx.core.content.edit

object OssPreferences {
    private val preferences by lazy { PrefUtil.preferences("oss_token_prefs") }

    fun getOssToken(userId: String): String {
        return preferences.getString(userId, "").orEmpty()
    }

    fun saveOssToken(userId: String, tokenStr: String) {
        preferences.edit { putString(userId, tokenStr) }
    }
}
