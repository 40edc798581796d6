package com.renvatec.sdk.nb_tools.network.cache

/**
 * 该标记作为Retrofit动态参数传入，请求成功时保存缓存，请求失败或网络出错时读取缓存。
 *
 * 即该接口默认开启缓存，并会拦截成功和失败请求，进行加载或保存缓存的操作。
 * 默认超时时间为10000。
 */
class CacheWithRequestFailure(id: String = "", timeout: Long = 10000) : LoadInfo(id, timeout)
