/*
 * Retrofit interface for the auth and book-list requests. Each call takes its full URL at call
 * time and attaches a LoadInfo as the request tag.
 */
package com.renvatec.pepsdk.api

import com.renvatec.pepsdk.data.PepAllBookData
import com.renvatec.sdk.nb_tools.network.cache.LoadInfo
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * 鉴权接口
 */
interface PepAuthApiService {


    /**
     * Returns the raw body, so the caller parses the auth response itself.
     */
    @POST
    suspend fun auth(@Url url:String,@Body params: Map<String, @JvmSuppressWildcards Any>,@Tag loadInfo: LoadInfo): ResponseBody

    @GET
    suspend fun getAllBookList(@Url url:String,@Tag loadInfo: LoadInfo): PepAllBookData

}
