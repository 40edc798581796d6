/*
 * Holds the SDK's single OkHttp client and Retrofit instance, both built on first use; Retrofit
 * sends every call through that client.
 */
package com.renvatec.sdk.nb_tools.network

import com.renvatec.sdk.nb_tools.Settings
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.network.interceptor.HeaderInterceptor
import com.renvatec.sdk.nb_tools.network.interceptor.PreloadInterceptor
import com.renvatec.sdk.nb_tools.network.interceptor.RetryInterceptor
import com.renvatec.sdk.nb_tools.network.interceptor.log.NBHttpLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * SDK 的网络请求入口：OkHttp（缓存标记、重试、日志拦截器）+ Retrofit（Moshi 解析）
 */
object NBNetwork {

    /**
     * SDK 服务器地址（设置 oss.endpoint）
     */
    val nbHost: String
        get() = Settings.get("oss.endpoint").trimEnd('/')

    val okHttpClient: OkHttpClient by lazy {
        // Interceptors run in the order they are added, so the logger, added last, sees each
        // request after the header, preload and retry interceptors have handled it.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(PreloadInterceptor())
            .addInterceptor(RetryInterceptor())
            .addInterceptor(HttpLoggingInterceptor(NBHttpLogger("NBNetwork")).apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
            .build()
    }

    /**
     * 接口都以 @Url 传入完整地址，baseUrl 只作占位
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("$nbHost/")
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(NBMoshi.moshi))
            .build()
    }
}
