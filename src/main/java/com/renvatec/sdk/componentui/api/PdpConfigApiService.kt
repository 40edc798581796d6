/*
 * Retrofit POST endpoint that fetches the PDP bottom-menu config from a caller-given URL and body.
 */
package com.renvatec.sdk.componentui.api

import com.renvatec.sdk.componentui.data.PdpBottomMenuConfig
import com.renvatec.sdk.nb_tools.data.ApiBaseResult
import com.renvatec.sdk.nb_tools.network.cache.LoadInfo
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Tag
import retrofit2.http.Url

interface PdpConfigApiService {

    /**
     * loadInfo travels as a request tag, not in the body.
     */
    @POST
    suspend fun getMenuConfig(@Url path: String, @Body request: Map<String, @JvmSuppressWildcards Any>,@Tag loadInfo: LoadInfo): ApiBaseResult<PdpBottomMenuConfig>
}
