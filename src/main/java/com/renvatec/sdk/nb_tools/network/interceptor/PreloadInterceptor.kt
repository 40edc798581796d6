/*
 * Serves and stores Retrofit responses according to the LoadInfo marker passed as a call argument,
 * found through the request's Invocation tag. CacheReader answers from cache only, CacheWriter
 * saves successful responses, and CacheWithRequestFailure saves on success and falls back to cache
 * on failure. Data lives in ToolsCore.cache as text under a key built from the marker id,
 * ToolsCore.dda's URL, request URL and method; hits return as locally built 200 responses.
 */
package com.renvatec.sdk.nb_tools.network.interceptor

import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.md5
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.network.cache.CacheReader
import com.renvatec.sdk.nb_tools.network.cache.CacheWithRequestFailure
import com.renvatec.sdk.nb_tools.network.cache.CacheWriter
import com.renvatec.sdk.nb_tools.network.cache.LoadInfo

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Invocation

/**
 * [CacheReader]
 * [CacheWriter]
 * [CacheWithRequestFailure]
 * 这三个标记的拦截器
 */
class PreloadInterceptor : Interceptor {

    companion object {
        private const val TAG = "PreloadInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests without a Retrofit Invocation tag, such as plain OkHttp calls, skip caching
        // entirely.
        val retrofitArguments = getRetrofitArguments(request) ?: return chain.proceed(request)
        // If several arguments are LoadInfo only the first counts; none at all leads to the else
        // branch.
        val loadInfo = retrofitArguments.firstNotNullOfOrNull {
            it as? LoadInfo
        }
        return when (loadInfo) {
            is CacheReader -> {
                getCacheResponse(loadInfo, request, chain)
            }
            is CacheWriter -> {
                val networkResponse = chain.proceed(request)
                // Only 2xx GET or POST responses are stored; the response is still returned to the
                // caller.
                if (networkResponse.isSuccessful && isMethodGetAndPost(request)) {
                    NBLog.d(TAG, "${request.url} 缓存写入")
                    saveNetworkResponse(loadInfo, request, networkResponse)
                }
                networkResponse
            }
            is CacheWithRequestFailure -> {
                try {
                    val networkResponse = chain.proceed(request)
                    if (networkResponse.isSuccessful) {
                        if (isMethodGetAndPost(request)) {
                            saveNetworkResponse(loadInfo, request, networkResponse)
                        }
                    } else {
                        // An error status with a cached copy is replaced by getCacheResponse's
                        // result; without one the error response itself is returned.
                        if (!getCacheData(loadInfo, request).isNullOrEmpty()) {
                            networkResponse.close()
                            return getCacheResponse(loadInfo, request, chain)
                        }
                    }
                    networkResponse
                } catch (e: Exception) {
                    NBLog.d(TAG, "url = ${request.url} 请求出错 message = ${e.message}")
                    return getCacheResponse(loadInfo, request, chain, e)
                }
            }
            else -> {
                chain.proceed(request)
            }
        }
    }

    private fun cacheResponse(chain: Interceptor.Chain, body: ResponseBody): Response {
        return Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("cache data")
            .body(body)
            .sentRequestAtMillis(-1L)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
    }

    /**
     * 获取缓存的Response，没有缓存时抛出原异常，没有异常则返回504
     */
    private fun getCacheResponse(
        loadInfo: LoadInfo,
        request: Request,
        chain: Interceptor.Chain,
        exception: Exception? = null
    ): Response {
        val cache = getCacheData(loadInfo, request)
        val cacheResponseBody =
            if (cache.isNullOrEmpty()) null else cache.toResponseBody(null)
        // A stored entry is ignored for methods other than GET and POST, and an empty string
        // counts as a miss.
        return if (cacheResponseBody != null && isMethodGetAndPost(request)) {
            NBLog.d(TAG, "${request.url} 缓存命中; method = ${request.method}")
            cacheResponse(chain, cacheResponseBody)
        } else {
            NBLog.d(TAG, "${request.url} 缓存未命中; method = ${request.method}")
            if (exception != null) {
                throw exception
            } else {
                Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("Unsatisfiable Request (only-if-cached)")
                    .body(ByteArray(0).toResponseBody(null))
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()
            }
        }
    }

    private fun getCacheData(loadInfo: LoadInfo, request: Request): String? {
        val key = getKey(loadInfo, request)
        val get = okhttp3.Request.Builder().url("http://${key}/").build()
        return ToolsCore.cache.getCacheData(get.url.toString())
    }

    private fun getKey(info: LoadInfo, request: Request): String? {
        return md5("${info.id}${ToolsCore.dda?.url().orEmpty()}${request.url}${request.method}")
    }

    private fun getRetrofitArguments(request: Request): List<*>? {
        return request.tag(Invocation::class.java)?.arguments()
    }

    private fun isMethodGetAndPost(request: Request): Boolean {
        return request.method == "GET" || request.method == "POST"
    }

    private fun isMethodPost(request: Request): Boolean {
        return request.method == "POST"
    }

    private fun saveNetworkResponse(info: LoadInfo, request: Request, networkResponse: Response) {
        val key = getKey(info, request)
        val get = okhttp3.Request.Builder().url("http://${key}/").build()
        val body = networkResponse.body
        body?.let {
            // 只预读响应体，不消费，调用方仍可读取
            val buffer = it.source()
            // Pulls the whole body into the source's buffer; snapshot then copies it without
            // consuming, so the full body is held in memory.
            buffer.request(Long.MAX_VALUE)
            val data = buffer.buffer().snapshot().string(Charsets.UTF_8).toByteArray()
            ToolsCore.cache.saveCacheData(get.url.toString(), data)
        }
    }

}
