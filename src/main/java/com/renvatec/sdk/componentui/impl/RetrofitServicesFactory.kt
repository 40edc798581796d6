/*
 * Builds Retrofit services for named servers. Each RSH entry supplies its host lazily, and create
 * joins that base url with the shared OkHttp client and Moshi converter.
 */
package com.renvatec.sdk.componentui.impl

import com.renvatec.pepsdk.data.PepHost
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.network.NBNetwork
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The servers the components call, each with its base url.
 */
enum class RSH(private val host: () -> String) {
    PdpConfig({ PepHost.host });

    /**
     * The host is read on every access and normalised to exactly one trailing slash, as Retrofit
     * requires of a base url. For example, "host/api//" becomes "host/api/".
     */
    val baseUrl: String
        get() = host().trimEnd('/') + "/"
}

/**
 * Makes a Retrofit service against the server [service] names, on the SDK's OkHttp client.
 */
object RetrofitServicesFactory {
    /**
     * A new Retrofit instance is built on each call; the reified T lets callers write
     * create<Api>(RSH.PdpConfig).
     */
    inline fun <reified T> create(service: RSH): T =
        Retrofit.Builder()
            .baseUrl(service.baseUrl)
            .client(NBNetwork.okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(NBMoshi.moshi))
            .build()
            .create(T::class.java)
}
