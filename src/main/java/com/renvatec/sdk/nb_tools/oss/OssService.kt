package com.renvatec.sdk.nb_tools.oss

import com.renvatec.sdk.nb_tools.oss.data.OssToken

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Paths starting with "/" resolve against the root of the Retrofit base URL's host, the others
 * against the base URL (the SDK server, NBNetwork.nbHost).
 */
interface OssService {

    // OSS Token信息：
    @GET("/vschool/get_oss_utoken")
    suspend fun getOssToken(
        @Query("objectKey") objectKey: String?,// 上传到OSS中的路径
        @Query("book_id") bookId: String?,
        @Query("share_image") shareImg: String?,
        @Query("hcm") hcm: String?,
        @Query("Expiration") expiration: String?,
    ): OssToken

    /**
     * The caller supplies the whole endpoint; the map holds no null values.
     */
    @GET
    suspend fun getOssToken(
        @Url url: String,
        @QueryMap params: MutableMap<String, Any>
    ): OssToken

    /**
     * Returns the raw body, so the caller parses the temporary key response itself.
     */
    @GET("api/a/sts/acquireTempAccessKey")
    suspend fun getOssAccessKey(
        @QueryMap params: MutableMap<String, Any>
    ): ResponseBody

    /**
     * Map entries are sent as form fields; null values are rejected by Retrofit.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/a/accessToken")
    suspend fun getOssAccessToken(
        @FieldMap params: MutableMap<String, Any>
    ): ResponseBody

    /**
     * The JSONObject is handed to whatever body converter is configured.
     */
    @POST("/api/app/oss_upload_error")
    suspend fun uploadOssError(@Body body: JSONObject): ResponseBody
}
