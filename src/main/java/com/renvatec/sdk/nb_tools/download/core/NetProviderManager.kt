/*
 * Builds the HTTP request of a download and runs it on the IO dispatcher, blocking there until the
 * response arrives.
 */
package com.renvatec.sdk.nb_tools.download.core

import com.renvatec.sdk.nb_tools.download.utils.HttpHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * 下载请求：经 HttpHelper 的客户端同步执行，调用方关闭返回的 Response。
 */
internal object NetProviderManager {

    /**
     * @param extension POST 时的请求体
     * @param onCall 在执行前拿到 Call，以便取消
     */
    suspend fun requestNet(
        url: String,
        isPost: Boolean,
        isStream: Boolean,
        extension: String,
        onCall: (Call) -> Unit
    ): Response? = withContext(Dispatchers.IO) {
        val builder = Request.Builder().url(url)
        if (isPost) builder.post(extension.toRequestBody())
        val call = HttpHelper.okHttpClient.newCall(builder.build())
        // The Call is handed out before execute so that other code can cancel the blocking
        // request; an IO error from execute propagates to the caller.
        onCall(call)
        call.execute()
    }
}
