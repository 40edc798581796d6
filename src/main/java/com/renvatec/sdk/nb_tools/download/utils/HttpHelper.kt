/*
 * Holds one shared OkHttp client, built on first use with fixed timeouts, up to 32 idle
 * connections kept five minutes and HTTP/1.1 only, plus a blocking HEAD request.
 */
package com.renvatec.sdk.nb_tools.download.utils

import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

internal object HttpHelper {

    fun addSslSocketFactory(builder: OkHttpClient.Builder) {}


    val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(32, 5, TimeUnit.MINUTES))
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
        // Runs before build so anything it sets on the builder reaches the client.
        addSslSocketFactory(builder)
        builder.build()
    }

    @Throws(IOException::class)
    fun requestHead(url: String): Response {
        val request = Request.Builder()
            .url(url)
            .head()
            .build()
        // Blocks the calling thread; network failures throw IOException and the caller must close
        // the Response.
        return okHttpClient.newCall(request).execute()
    }
}
