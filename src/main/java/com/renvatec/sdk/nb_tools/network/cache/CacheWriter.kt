package com.renvatec.sdk.nb_tools.network.cache

/**
 * 该标记作为Retrofit动态参数传入，该接口在请求成功时，会根据 id 来保存缓存。
 * 默认超时时间为10000。
 */
class CacheWriter(id: String = "", timeout: Long = 10000) : LoadInfo(id, timeout)
