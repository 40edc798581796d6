/*
 * Holds the OSS credentials and upload target that Moshi parses from the server's token response.
 * @Json maps the capitalised server keys, such as AccessKeySecret, onto Kotlin names. uploadFile
 * is never read from or written to JSON, so a parsed token starts with it null. The endpoint
 * getter reads the oss.endpoint setting through Settings, while the parsed value stays in
 * _endpoint.
 */
package com.renvatec.sdk.nb_tools.oss.data

import com.renvatec.sdk.nb_tools.Settings
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.File

/**
 * desc   : Oss-token
 */
@JsonClass(generateAdapter = true)
data class OssToken(
    @Json(name = "errcode") var errCode: Int = 0,
    var retcode: String? = null,
    var domain: String? = null,
    var description: String? = null,
    @Json(name = "AccessKeySecret") var accessKeySecret: String? = null,
    @Json(name = "SecurityToken") var securityToken: String? = null,
    @Json(name = "Expiration") var expiration: String? = null,
    @Json(name = "AccessKeyId") var accessKeyId: String? = null,
    var bucketName: String? = null,
    @Json(name = "endpoint") var _endpoint: String? = null,
    var omsCid: String? = null,
    var objectKey: String? = null,
    var originalObjectKey: String? = null,

    @Json(ignore = true) var uploadFile: File? = null
) {
    /**
     * Both branches return the configured OSS endpoint (setting oss.endpoint), so the value parsed
     * into _endpoint does not change the result.
     */
    val endpoint: String
        get() = if (_endpoint.isNullOrEmpty()) {
            Settings.get("oss.endpoint")
        } else {
            Settings.get("oss.endpoint")
        }
}
