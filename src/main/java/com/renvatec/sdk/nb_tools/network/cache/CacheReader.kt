package com.renvatec.sdk.nb_tools.network.cache

/**
 * 该标记作为Retrofit动态参数传入，会根据 id 读取缓存数据，不会进行网络请求。
 * 默认超时时间为10000。
 */
class CacheReader(id: String = "", timeout: Long = 10000) : LoadInfo(id, timeout)
