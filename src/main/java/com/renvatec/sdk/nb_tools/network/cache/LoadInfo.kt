/*
 * Sealed base of the cache markers; id feeds PreloadInterceptor's cache key.
 */
package com.renvatec.sdk.nb_tools.network.cache

sealed class LoadInfo(
    /**
     * 用于在缓存中的key
     */
    val id: String = "",
    /**
     * 单个缓存超时时间
     */
    val timeout: Long
)
