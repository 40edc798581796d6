/*
 * When ToolsCore.dda's URL is HTTPS, HTTPS requests are redirected to that URL's scheme and host,
 * keeping their own path and query; all other requests pass through.
 */
package com.renvatec.sdk.nb_tools.network.interceptor

import androidx.core.net.toUri

import com.renvatec.sdk.nb_tools.ToolsCore

import okhttp3.Interceptor
import okhttp3.Response

/**
 * https检测拦截器
 *
 */
class HttpsCheckInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val dda = ToolsCore.dda
        // request.url.isHttps leaves plain HTTP calls untouched, and since both schemes are https
        // only the host really changes.
        if (dda != null && dda.url().toUri().scheme == "https" && request.url.isHttps) {
            val url = request.url.newBuilder().scheme(dda.url().toUri().scheme!!).host(dda.url().toUri().host!!)
            val urlRequest = request.newBuilder().url(url.build()).build()
            return chain.proceed(urlRequest)
        }
        return chain.proceed(request)
    }
}
