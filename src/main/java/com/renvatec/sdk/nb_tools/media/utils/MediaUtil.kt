/*
 * Builds a media ID as the JSON text of a play URL and an encryption flag, so equal inputs give
 * equal IDs.
 */
package com.renvatec.sdk.nb_tools.media.utils

import org.json.JSONException
import org.json.JSONObject

object MediaUtil {

    private const val PLAY_URL = "play_url"
    private const val IS_ENCRYPT = "is_encrypt"

    /**
     * 获得播放列表唯一ID
     */
    @Throws(JSONException::class)
    fun getMediaId(url: String, isEncrypt: Boolean): String {
        val jsonObject = JSONObject()
        jsonObject.put(PLAY_URL, url)
        jsonObject.put(IS_ENCRYPT, isEncrypt)
        return jsonObject.toString()
    }
}
