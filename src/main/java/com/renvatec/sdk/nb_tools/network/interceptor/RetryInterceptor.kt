package com.renvatec.sdk.nb_tools.network.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 重试拦截器
 *
 */
class RetryInterceptor(
    private var maxRetry: Int = 2
) : Interceptor {

    private var retryNum = 0

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response = chain.proceed(request)
        while (
            !response.isSuccessful &&
            request.method == "GET" &&
            retryNum < maxRetry &&
            !response.forWebSocket()
        ) {
            retryNum++
            response.close()
            response = chain.proceed(request)
        }
        return response
    }
}

private fun Response.forWebSocket(): Boolean =
    this.header("Connection").equals("Upgrade", ignoreCase = true)
            && this.header("Upgrade").equals("websocket", ignoreCase = true)
