/*
 * Builds an AuthResult for opening a book in one of two ways. When the caller supplies a jsonUrl,
 * the result is built locally. Otherwise it calls the book_init endpoint, Base64-decodes and
 * decrypts the returned data field, and parses it with Moshi into a BookInitialize. Server error
 * codes and exceptions never escape auth; they come back as an AuthResult with null data and a
 * nonzero code. The API service is created lazily and shared by both methods, and each request
 * passes a CacheWithRequestFailure built from its own key.
 */
package com.renvatec.pepsdk.repository

import com.renvatec.pepsdk.api.PepAuthApiService
import com.renvatec.pepsdk.data.PepAllBookData
import com.renvatec.pepsdk.data.PepHost
import com.renvatec.sdk.componentui.util.PepAuthUtils
import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.data.PdpSdkUtils
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.EncipherUtils
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import com.renvatec.sdk.nb_tools.network.cache.CacheWithRequestFailure
import okio.ByteString.Companion.decodeBase64
import org.json.JSONObject

class PepAuthRepository {

    private val TAG = this.javaClass.name
    /**
     * Created on first use, so constructing the repository alone performs no service lookup.
     */
    private val service: PepAuthApiService by lazy {
        NetworkManger.getService(PepAuthApiService::class.java)
    }

    /**
     * 鉴权
     */
    suspend fun auth(
        param: OpenBookParam
    ): AuthResult {
        var hostStr = PepHost.host

        // The endpoint gets the _v3 suffix only when isPep() is true, giving host +
        // /thirdPartyService/book_init_v3.json, otherwise book_init.json.
        val url = hostStr + "/thirdPartyService/book_init" +
                (if (PdpSdkUtils.isPep()) {
                    "_v3"
                } else {
                    ""
                }) + ".json"
        try {
            val oriUrl = param.jsonUrl
            // A non-empty jsonUrl returns before any network call, with the book marked bought,
            // order state 1 and the current time in milliseconds as the timestamp.
            if (!oriUrl.isNullOrEmpty()) {
                val data = BookInitialize().apply {
                    this.engine_info = EngineInfo(
                        jsonurl = oriUrl,
                        bookId = param.bookId.orEmpty()
                    )
                    this.engine_info?.isBuy = true
                    this.engine_info?.orderState = 1
                    this.engine_info?.timestamp = System.currentTimeMillis().toString()
                    this.engine_info?.engineType = "engine_sdk_renjiao"
                }
                return AuthResult(data, 0, null)
            }

            // The request body is built from the bookId (empty if null) and the user id the SDK
            // config holds for that book.
            val params = PepAuthUtils.bodyEncrypt(
                bookId = param.bookId.orEmpty(),
                userId = PdpSDKManager.config.getUserId(param.bookId),
                isAuth = true
            )

            // The cache key is the plain concatenation of bookId and user id; with a null bookId
            // the text "null" becomes part of the key.
            val cacheWithRequestFailure = CacheWithRequestFailure(
                param.bookId + PdpSDKManager.config.getUserId(param.bookId)
            )
            val body = service.auth(url, params, cacheWithRequestFailure).string()
            val jsonObject = JSONObject(body)
            val errorCode = jsonObject.optString("errcode")
            // Any errcode other than the string "0", including a missing field, counts as failure;
            // the code is returned as an integer when it parses, otherwise -1.
            if (errorCode != "0") {
                val errMes = jsonObject.optString("errmsg") ?: "未获取到错误信息"
                NBLog.error("鉴权", "鉴权报错,$errMes,url:$url,errorCode:$errorCode")
                return AuthResult(null, errorCode.toIntOrNull() ?: -1, Throwable(errMes))
            }

            val base64 = jsonObject.optString("data")
            // Text that is not valid Base64 decodes to null bytes, which are still passed to
            // decryptRjData.
            val contentBytes = base64.decodeBase64()
            val content = EncipherUtils.decryptRjData(contentBytes?.toByteArray())
            NBLog.d(
                PrinterType.PDP_RJ, "人教鉴权接口", "result：$content"
            )
            var data: BookInitialize? = null
            // Parse errors are only logged and leave data null, so on the server path an
            // unreadable payload still returns code 0 with null data.
            if (!content.isNullOrEmpty()) {
                try {
                    data = NBMoshi.moshi.adapter<BookInitialize>(
                        object : TypeReference<BookInitialize>() {}.type
                    ).fromJson(content)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    NBLog.d(
                        "moshi报错", "content:$content \n errMes : ${ex.message}"
                    )
                    NBLog.d(
                        PrinterType.PDP_RJ, "moshi报错",
                        "content:$content \n errMes : ${ex.message}",
                    )
                }
            }

            data?.public_init_info?.recommend_button?.initOriAction()

            // On the server path the engine type is overwritten whatever the server sent.
            if (oriUrl.isNullOrEmpty()) {
                data?.engine_info?.engineType = "engine_sdk_renjiao"
                // If the server does not mark the book as bought, isBuy becomes true only when
                // encrypting bookId plus the fixed suffix equals buy_sign from pepExtraInfo. A
                // null encryption result or a missing sign leaves it false.
                if (data?.engine_info?.isBuy != true) {
                    // bookId加固定串加密后与buy_sign比对
                    val encrypt = EncipherUtils.encrypt(param.bookId + "truediandu")
                    val sign = param.pepExtraInfo?.optString("buy_sign")
                    NBLog.d(PrinterType.PDP_RJ, TAG, "auth encrypt: $encrypt, sign: $sign")
                    data?.engine_info?.isBuy = !encrypt.isNullOrEmpty() && !sign.isNullOrEmpty() && encrypt == sign
                }
                NBLog.d(PrinterType.PDP_RJ, TAG, "auth: data: $data")
                return AuthResult(data, 0, null)
            }


            // 传入了jsonUrl时使用本地数据
            val d = data ?: BookInitialize(engine_info = EngineInfo(jsonurl = oriUrl).apply {
                this.bookId = param.bookId.orEmpty()
                this.engineType = "engine_sdk_renjiao"
            })
            d.engine_info?.engineType = "engine_sdk_renjiao"
            d.engine_info?.jsonurl = oriUrl
            d.engine_info?.isBuy = true
            d.engine_info?.orderState = 1
            d.engine_info?.timestamp = System.currentTimeMillis().toString()
            NBLog.d(PrinterType.PDP_RJ, TAG, "auth: data: $d")
            return AuthResult(d, 0, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
            NBLog.e(PrinterType.PDP_RJ, TAG, "auth报错", exception)
            NBLog.error("鉴权","鉴权报错,$exception,url:$url")
            return AuthResult(null, -1, exception)
        }
    }

    /**
     * Unlike auth, this method catches nothing, so a failed request throws to the caller.
     */
    suspend fun getAllBookList(): PepAllBookData {
        return service.getAllBookList(PepHost.secondHost + "/thirdPartyService/booklist.json", CacheWithRequestFailure("booklist"))
    }
}
