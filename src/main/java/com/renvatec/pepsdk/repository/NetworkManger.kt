/*
 * Creates an implementation of a Retrofit service interface from NBNetwork's shared Retrofit
 * instance.
 */
package com.renvatec.pepsdk.repository

import com.renvatec.sdk.nb_tools.network.NBNetwork

/**
 * 接口服务的创建，走 NBNetwork 的 Retrofit
 */
object NetworkManger {
    fun <T> getService(cls: Class<T>): T = NBNetwork.retrofit.create(cls)
}
