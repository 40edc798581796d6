/*
 * Uploads local files to Alibaba Cloud OSS with temporary STS credentials, and fetches, caches and
 * refreshes those credentials. Token lookups check the in-memory cacheTokens map first, then a
 * JSON copy in OssPreferences, and only then call the server through the Retrofit OssService; the
 * result is written back to both stores. The upload methods take a token that carries the file,
 * build a new OSSClient on every call and report through OssEvent, either returned directly or as
 * a callbackFlow that emits progress events followed by one result or error event. A bad token or
 * a failed upload clears the whole in-memory map, but the disk copies stay, so the next lookup
 * falls back to disk or to the network.
 */
package com.renvatec.sdk.nb_tools.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.AppendObjectRequest
import com.alibaba.sdk.android.oss.model.AppendObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.renvatec.sdk.nb_tools.DateUtil
import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import com.renvatec.sdk.nb_tools.network.NBNetwork
import com.renvatec.sdk.nb_tools.oss.data.OssEvent
import com.renvatec.sdk.nb_tools.oss.data.OssEventType
import com.renvatec.sdk.nb_tools.oss.data.OssToken
import com.renvatec.sdk.nb_tools.sha1
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import org.json.JSONObject
import kotlin.math.abs

/**
 * 专门用于上传文件到 OSS
 * 单例类
 * 也可以使用 Flow 化之后的方法。
 */
object OssUploadManager {
    private const val TAG = "OssUploadManager"

    /**
     * Created on first use, so NBNetwork.retrofit must already be configured before the first
     * token request reaches this property.
     */
    private val ossService by lazy { NBNetwork.retrofit.create(OssService::class.java) }

    //token 过期的时间(毫秒)
    private const val EXPIRATION_TIME = 180 * 1000

    //缓存token
    private val cacheTokens = mutableMapOf<String, OssToken>()

    /**
     * 专用于客户端拿到文件直接上传 OSS, 无进度
     * @param ossToken 上传所用的 OssToken，需包含待上传的文件。
     * @return OssEvent
     */
    suspend fun uploadFileWithOssNoProgress(ossToken: OssToken): OssEvent {
        // A token needs all three credentials, a file and errCode 0. Anything else returns an
        // ERROR event with null objectKey and domain instead of throwing.
        return if (!ossToken.accessKeyId.isNullOrEmpty() && !ossToken.accessKeySecret.isNullOrEmpty() &&
            !ossToken.securityToken.isNullOrEmpty() && (ossToken.uploadFile != null) && (ossToken.errCode == 0)
        ) {
            val stsTokenCredentialProvider = OSSStsTokenCredentialProvider(
                ossToken.accessKeyId,
                ossToken.accessKeySecret,
                ossToken.securityToken
            )
            val oss =
                OSSClient(ToolsCore.application, ossToken.endpoint, stsTokenCredentialProvider)
            val put =
                PutObjectRequest(
                    ossToken.bucketName,
                    ossToken.objectKey,
                    ossToken.uploadFile!!.absolutePath
                )
            try {
                // putObject is the SDK's synchronous call and blocks the calling thread until the
                // upload ends. Nothing here switches dispatcher, so the caller decides which
                // thread does the work.
                val result = oss.putObject(put)
                NBLog.d(TAG, "uploadFileWithOssNoProgress 上传文件成功,resultCode=${result.statusCode}")
                // objectKey and domain come from the token, so the caller has what it needs to
                // address the uploaded object.
                OssEvent(
                    ossToken.objectKey,
                    ossToken.domain,
                    OssEventType.RESULT,
                    ossToken.uploadFile
                )
            } catch (e: Exception) {
                NBLog.e(TAG, "uploadFileWithOssNoProgress 上传文件失败", e)
                // Drops every cached token, not just this one. The OssPreferences copies are left
                // in place.
                clearCacheTokens()
                OssEvent(
                    ossToken.objectKey,
                    ossToken.domain,
                    OssEventType.ERROR,
                    ossToken.uploadFile,
                    error = e.toString()
                )
            }
        } else {
            NBLog.e(TAG, "uploadFileWithOssToken失败 ossToken参数错误：${ossToken}")
            clearCacheTokens()
            OssEvent(null, null, OssEventType.ERROR, ossToken.uploadFile, error = "ossToken参数错误：${ossToken}")
        }
    }

    /**
     * 专用于客户端拿到文件直接上传 OSS
     * @param ossToken 上传所用的 OssToken，需包含待上传的文件。
     * 使用 callbackFlow 的形式处理异步回调。
     */
    fun uploadFileWithOssToken(
        ossToken: OssToken,
        needProgress: Boolean
    ): Flow<OssEvent> {
        // Same guard as the no-progress variant. A rejected token returns a one-element flowOf, so
        // the collector still gets exactly one ERROR event and then normal completion.
        if (ossToken.accessKeyId.isNullOrEmpty() || ossToken.accessKeySecret.isNullOrEmpty() ||
            ossToken.securityToken.isNullOrEmpty() || ossToken.uploadFile == null || ossToken.errCode != 0
        ) {
            NBLog.e(TAG, "uploadFileWithOssToken失败 ossToken参数错误：${ossToken}")
            clearCacheTokens()
            return flowOf(OssEvent(null, null, OssEventType.ERROR, ossToken.uploadFile, error = "ossToken参数错误：${ossToken}"))
        }
        // callbackFlow is cold: the client is built and the upload starts only when the flow is
        // collected, and again for each new collector.
        return callbackFlow {
            val stsTokenCredentialProvider = OSSStsTokenCredentialProvider(
                ossToken.accessKeyId,
                ossToken.accessKeySecret,
                ossToken.securityToken
            )
            val oss =
                OSSClient(ToolsCore.application, ossToken.endpoint, stsTokenCredentialProvider)
            val put =
                PutObjectRequest(
                    ossToken.bucketName,
                    ossToken.objectKey,
                    ossToken.uploadFile!!.absolutePath
                )
            // 文件上传进度的回调。
            put.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
                if (needProgress)
                    // trySend does not suspend. If the channel buffer is full the progress event
                    // is dropped rather than blocking the SDK thread. With needProgress false,
                    // only the final RESULT or ERROR event is emitted.
                    trySend(OssEvent(null, null, OssEventType.PROGRESS, ossToken.uploadFile, currentSize, totalSize))
            }
            // Returns the task at once. The callbacks below run later on the SDK's own thread,
            // which is why they use trySend and close instead of suspending sends.
            val task = oss.asyncPutObject(
                put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        p0: PutObjectRequest,
                        result: PutObjectResult?
                    ) {
                        // objectKey is taken from the request p0, which was built from
                        // ossToken.objectKey, so the two values match.
                        NBLog.d(TAG, "uploadFileWithOssToken成功 onSuccess")
                        // 这里传递 domain 出去，外面可以直接使用。
                        trySend(OssEvent(p0.objectKey, ossToken.domain, OssEventType.RESULT, ossToken.uploadFile))
                        // 结果是最后一个事件，关闭后 Flow 结束。
                        close()
                    }

                    override fun onFailure(
                        p0: PutObjectRequest,
                        p1: ClientException?,
                        p2: ServiceException?
                    ) {
                        NBLog.e(TAG, "uploadFileWithOssToken失败 ClientException：$p1,ServiceException:$p2")
                        clearCacheTokens()
                        // Unlike the other upload paths, this ERROR event carries neither an error
                        // string nor the exceptions; they appear only in the log line above.
                        trySend(OssEvent(p0.objectKey, ossToken.domain, OssEventType.ERROR, ossToken.uploadFile))
                        // close() without a cause makes the flow complete normally, so failures
                        // reach the collector as ERROR events rather than as thrown exceptions.
                        close()
                    }
                })
            // 等待 Flow 结束，结束时取消未完成的任务。
            awaitClose {
                NBLog.d(TAG, "awaitClose")
                // Runs when the channel closes or the collector is cancelled. After onSuccess or
                // onFailure the task is already completed, so only an early cancellation aborts
                // the upload.
                task?.let { if (!it.isCompleted) it.cancel() }
            }
        }
    }

    /**
     * 追加上传，传递一个 append
     * @see [AppendObjectRequest]
     */
    fun uploadFileWithOssTokenAppend(
        ossToken: OssToken,
        append: AppendObjectRequest,
        needProgress: Boolean
    ): Flow<OssEvent> {
        // The token's uploadFile is checked and echoed in events, but the upload itself uses
        // whatever the caller put into the append request.
        if (ossToken.accessKeyId.isNullOrEmpty() || ossToken.accessKeySecret.isNullOrEmpty() ||
            ossToken.securityToken.isNullOrEmpty() || ossToken.uploadFile == null || ossToken.errCode != 0
        ) {
            NBLog.e(TAG, "uploadFileWithOssTokenAppend失败 ossToken参数错误：${ossToken}")
            clearCacheTokens()
            return flowOf(OssEvent(null, null, OssEventType.ERROR, ossToken.uploadFile, error = "ossToken参数错误：${ossToken}"))
        }
        return callbackFlow {
            val stsTokenCredentialProvider = OSSStsTokenCredentialProvider(
                ossToken.accessKeyId,
                ossToken.accessKeySecret,
                ossToken.securityToken
            )
            val oss =
                OSSClient(ToolsCore.application, ossToken.endpoint, stsTokenCredentialProvider)
            // 文件上传进度的回调。
            append.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
                if (needProgress)
                    trySend(OssEvent(null, null, OssEventType.PROGRESS, ossToken.uploadFile, currentSize, totalSize))
            }
            // progressCallback was just assigned onto the caller's request object, so reusing that
            // same request in another call replaces the earlier callback.
            val task = oss.asyncAppendObject(
                append,
                object : OSSCompletedCallback<AppendObjectRequest, AppendObjectResult> {
                    override fun onSuccess(
                        p0: AppendObjectRequest,
                        result: AppendObjectResult
                    ) {
                        // The RESULT event carries result.nextPosition, which the caller sets as
                        // the position of the next AppendObjectRequest. For example, appending 100
                        // bytes at position 0 returns 100.
                        NBLog.d(TAG, "uploadFileWithOssTokenAppend成功 onSuccess")
                        // 返回下一次追加上传的起始位置。
                        // 这里传递 domain 出去，外面可以直接使用。
                        trySend(
                            OssEvent(
                                p0.objectKey,
                                ossToken.domain,
                                OssEventType.RESULT,
                                ossToken.uploadFile,
                                position = result.nextPosition
                            )
                        )
                        // 结果是最后一个事件，关闭后 Flow 结束。
                        close()
                    }

                    override fun onFailure(
                        p0: AppendObjectRequest,
                        p1: ClientException?,
                        p2: ServiceException?
                    ) {
                        NBLog.e("uploadFileWithOssTokenAppend失败 ClientException：$p1,ServiceException:$p2")
                        clearCacheTokens()
                        // This error event carries the client and service exceptions as fields
                        // instead of a text error.
                        trySend(
                            OssEvent(
                                p0.objectKey,
                                ossToken.domain,
                                OssEventType.ERROR,
                                ossToken.uploadFile,
                                clientException = p1,
                                serviceException = p2
                            )
                        )
                        close()
                    }
                })
            // 等待 Flow 结束，结束时取消未完成的任务。
            awaitClose {
                NBLog.d(TAG, "awaitClose")
                task?.let { if (!it.isCompleted) it.cancel() }
            }
        }
    }

    /**
     * 使这个参数对应的 token 失效。
     */
    fun invalidToken(params: Map<String, String>) {
        // Removes only the memory entry. Callers that also want the disk copy gone must save an
        // empty string to OssPreferences under the same key, as the request methods do.
        cacheTokens.remove(getTokenKey(params))
    }

    /**
     * 清除全部token
     */
    internal fun clearCacheTokens() {
        cacheTokens.clear()
    }

    /**
     * 从objectKey 中获取当前的userId
     */
    private fun getUserId(ossToken: OssToken): String? {
        // Takes the text after the last slash: "a/b/123" gives "123" and "a/b/" gives "". It
        // returns null when there is no slash or no objectKey. Callers compare the result with
        // ToolsCore.userId.
        return ossToken.objectKey?.let {
            if (it.contains("/")) {
                it.substring(it.lastIndexOf("/") + 1)
            } else {
                null
            }
        }
    }

    /**
     * 直接将 Map 转为 Key
     */
    private fun getTokenKey(param: Map<String, String>): String {
        // Joins each key and value with '_' and puts nothing between entries. For example,
        // objectKey=x then book_id=7 gives "objectKey_xbook_id_7". Maps with the same entries but
        // a different iteration order produce different keys.
        val sb = StringBuilder()
        param.keys.forEach {
            sb.append(it)
            sb.append('_')
            sb.append(param[it] ?: "")
        }
        return sb.toString()
    }

    /**
     * 根据服务器时间来判断一个 Token 是否过期
     * @param token 需要判断是否过期的 Token。
     */
    private fun isTokenExpired(token: OssToken): Boolean {
        val targetTime = DateUtil.parseTimeString(token.expiration)
        // Moves the local clock by serverDifferenceTime to estimate server time. For an expiration
        // at T, the token counts as expired from T minus 180000 ms onward.
        val nowTime = System.currentTimeMillis() - ToolsCore.serverDifferenceTime
        // 距离还有 3 分钟就强制过期，不让用了。
        return (nowTime >= targetTime - EXPIRATION_TIME)
    }

    // 请求Oss的Token
    private suspend fun requestOssToken(
        param: Map<String, String>,
        key: String,
        diskToken: OssToken?
    ): OssToken? {
        // 如果objectKey带有applog，则调用获取日志oss上传token接口
        if (param["objectKey"]?.contains("applog") == true) {
            // Any objectKey containing "applog" goes to the log-token endpoint with the same cache
            // key and disk token.
            return requestLogOssToken(param, key, diskToken)
        }
        // Sends the disk token's expiration to the server, or an empty string when no disk token
        // was passed.
        val lastExpiration = if (diskToken == null) "" else diskToken.expiration
        var ossToken: OssToken? = null
            try {
                ossToken = ossService.getOssToken(
                    param["objectKey"],
                    param["book_id"],
                    param["share_image"],
                    param["hcm"],
                    lastExpiration
                )
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d(TAG, "requestOssToken请求出错1:" + e.message)
                ossToken = null
            }
        NBLog.d(TAG, "requestOssToken(), ossToken = $ossToken , param = $param")
        // 若errcode不为0，则请求失败
        if (ossToken == null || ((ossToken.errCode != 0) && (ossToken.retcode!="SUCC"))) {
            // 强制过期，再请求一遍
            NBLog.d(TAG, "过期或请求报错，不携带过期时间再请求一遍，ossToken:$ossToken")
            // Reached when the call threw or returned null, or when both errCode is non-zero and
            // retcode is not "SUCC"; either success marker alone counts as success. Both stored
            // copies are cleared, the request is repeated with an empty expiration, and that
            // second result is returned as is.
            OssPreferences.saveOssToken(key, "")
            invalidToken(param)
            try{
                ossToken = ossService.getOssToken(
                    param["objectKey"],
                    param["book_id"],
                    param["share_image"],
                    param["hcm"],
                    ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d(TAG, "requestOssToken请求出错2:" + e.message)
                ossToken = null
            }

        } else {
            // Compares the fresh token with the memory copy, or the disk copy if there is no
            // memory copy.
            val localToken = getLocalToken(param)
            // endpoint 如果变了，则使用请求到的数据，并且清除缓存的数据
            if(localToken != null && ossToken.endpoint.isNotEmpty() && localToken.endpoint != ossToken.endpoint) {
                NBLog.d(TAG, "endpoint改变 localToken = $localToken , ossToken = $ossToken")
                // If the endpoint changed, the fresh token is kept and both stored copies for this
                // key are dropped.
                invalidToken(param)
                OssPreferences.saveOssToken(key, "")
            }
            else if (diskToken != null && !checkToken(ossToken)) {
                // 使用内存/本地未过期的ossToken
                NBLog.d(TAG, "使用内存/本地未过期的ossToken:$diskToken")
                // A response that passes the status check but lacks any credential falls back to
                // the disk token passed in by the caller.
                ossToken = diskToken
            } else {
                NBLog.d(TAG, "使用请求的ossToken:$ossToken")
            }
        }
        return ossToken
    }

    //请求日志Oss的Token
    private suspend fun requestLogOssToken(
        param: Map<String, String>,
        key: String,
        diskToken: OssToken?
    ): OssToken? {
        // Query for the log token: user id (empty if unknown), package name, the previous
        // expiration when one exists, a timestamp in seconds, and a signature.
        val requestParams = HashMap<String, Any>().apply {
            put("user_id", ToolsCore.userId?:"")
            put("package", ToolsCore.application.packageName)
            diskToken?.expiration?.let {
                if(it.isNotEmpty()) put("Expiration", it)
            }
            put("timestamp", System.currentTimeMillis() / 1000)
            // The signature is built before "sign" itself is added. The sorted entries print as
            // "{a=1, b=2}" and become "a=1&b=2", then the secret_key pair is appended and the
            // whole string is SHA-1 hashed. Commas or spaces inside values are rewritten in the
            // same way.
            put(
                "sign", (toSortedMap().toString().replace(",", "&")
                    .replace(" ", "").replace("{", "").replace("}", "")
                        + "&secret_key=YOUR_SECRET_KEY").sha1()
            )
        }
        val url = NBNetwork.nbHost + "/api/get/utoken"
        var ossToken: OssToken? = null
        try {
            ossToken = ossService.getOssToken(url, requestParams)
        } catch (e: Exception) {
            ossToken =null
            e.printStackTrace()
            NBLog.d(TAG, "requestOssToken请求出错1:" + e.message)
        }
        NBLog.d(TAG, "requestOssToken(), ossToken = $ossToken , requestParams = $requestParams")
        // 若errcode不为0，则请求失败
        if (ossToken == null || ((ossToken.errCode != 0) && (ossToken.retcode!="SUCC"))) {
            // 强制过期，再请求一遍
            NBLog.d(TAG, "过期或请求报错，不携带过期时间再请求一遍，ossToken:$ossToken")
            OssPreferences.saveOssToken(key, "")
            invalidToken(param)
            try{
                // The retry sends the same requestParams, including Expiration if it was set, and
                // reuses the same timestamp and signature.
                ossToken = ossService.getOssToken(url, requestParams)
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d(TAG, "requestOssToken请求出错2:" + e.message)
                ossToken = null
            }

        } else {
            val localToken = getLocalToken(param)
            // endpoint 如果变了，则使用请求到的数据，并且清除缓存的数据
            if(localToken != null && ossToken.endpoint.isNotEmpty() && localToken.endpoint != ossToken.endpoint) {
                NBLog.d(TAG, "endpoint改变 localToken = $localToken , ossToken = $ossToken")
                invalidToken(param)
                OssPreferences.saveOssToken(key, "")
            }
            else if (diskToken != null && !checkToken(ossToken)) {
                // 使用内存/本地未过期的ossToken
                NBLog.d(TAG, "使用内存/本地未过期的ossToken:$diskToken")
                ossToken = diskToken
            } else {
                NBLog.d(TAG, "使用请求的ossToken:$ossToken")
            }
        }
        return ossToken
    }

    /**
     * 从内存或本地获取 Token，优先使用内存中的。
     * 不从服务器获取新的。
     */
    private fun getLocalToken(param: Map<String, String>): OssToken? {
        // Uses the same key scheme as getOssTokenSuspend, so both see the same stored entries.
        val key = getTokenKey(param)
        val cacheToken = cacheTokens[key]
        val moshi = NBMoshi.moshi
        val tokenJson = OssPreferences.getOssToken(key)
        val diskToken = if (tokenJson.isNullOrEmpty()) null else try {
            moshi.adapter<OssToken>(object : TypeReference<OssToken>() {}.type)
                .fromJson(tokenJson)
        } catch (e: Exception) {
            e.printStackTrace()
            NBLog.d("moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
            NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
            null
        }
        NBLog.d(TAG, "getLocalToken: diskToken = $diskToken , cacheToken = $cacheToken , key = $key")
        // The memory copy wins over the disk copy. Unreadable JSON on disk is logged and treated
        // as absent.
        return cacheToken ?: diskToken
    }

    /**
     * 获取远程 OssToken，以挂起的形式。
     * 优先使用内存/本地的 Token，无效时进行网络请求。
     */
    suspend fun getOssTokenSuspend(
        param: Map<String,String>
    ): OssToken? {
        val key = getTokenKey(param)
        // The disk copy is read only when memory has no entry. So when a memory token has expired,
        // diskToken stays null and the request goes out without it.
        var cacheToken = cacheTokens[key]
        val userId = ToolsCore.userId
        var diskToken: OssToken? = null
        //如果内存中的没有token，从preference中获取
        if (cacheToken == null) {
            NBLog.d(TAG, "getOssTokenSuspend 内存中的没有token，从preference中获取 key = $key")
            val tokenJson = OssPreferences.getOssToken(key)
            val moshi = NBMoshi.moshi
            diskToken = if (tokenJson.isNullOrEmpty()) null else try {
                moshi.adapter<OssToken>(object : TypeReference<OssToken>() {}.type)
                    .fromJson(tokenJson)
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d("moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
                NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
                null
            }
            NBLog.d(TAG, "preference中的token:$diskToken, tokenJson = $tokenJson")

            // A disk token missing any credential is wiped from OssPreferences and ignored.
            if (diskToken != null && !checkToken(diskToken)) {
                //若不合法，清空
                OssPreferences.saveOssToken(key, "")
                diskToken = null
            }
        }
        // A network request happens when there is no memory token or when it is within 3 minutes
        // of expiry. A valid disk token is then passed along as a fallback and its expiration is
        // sent to the server.
        val resultToken = if (cacheToken == null || isTokenExpired(cacheToken)) {
            // 当前 token 无效，从 diskToken 或者网络中取
            if(diskToken!=null){
                requestOssToken(param, key, diskToken)
            }
            else{
                // 强制过期，再请求一遍
                OssPreferences.saveOssToken(key, "")
                requestOssToken(param, key, null)
            }
        } else {
            val stringUserId = getUserId(cacheToken)
            // A valid memory token is reused only for the same user. Two null ids also count as a
            // match.
            if (userId == stringUserId) {
                NBLog.d(TAG, "getOssTokenSuspend 使用缓存/本地的ossToken")
                // The early return skips re-saving and re-caching, because the token is already
                // stored.
                return cacheToken

            } else {
                OssPreferences.saveOssToken(key, "")
                requestOssToken(param, key, null)
            }
        }
        if (resultToken == null) {
            NBLog.d(TAG, "getOssTokenSuspend :resultToken == null")
            return null
        } else {
            NBLog.d(TAG, "getOssTokenSuspend 保存获取到的ossToken:$resultToken")
            //token 合法则保存到本地
            if (checkToken(resultToken)) {
                val moshi = NBMoshi.moshi
                val resultTokenJson = try {
                    moshi.adapter<OssToken>(object : TypeReference<OssToken>() {}.type)
                        .toJson(resultToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // If serialization fails, an empty string is saved, which later reads treat as no
                // disk token.
                OssPreferences.saveOssToken(key, resultTokenJson)
            }
            //记录原始的objectKey
            resultToken.originalObjectKey = resultToken.objectKey
            // The memory entry is refreshed only on this path. A null result leaves whatever is in
            // memory untouched.
            cacheTokens[key] = resultToken
            return resultToken
        }
    }

    suspend fun getPepOssTokenSuspend(): OssToken? {
        // Uses a fixed key. This method writes the fetched token only to OssPreferences and never
        // to cacheTokens.
        var cacheToken = cacheTokens["key_PepOssToken"]
        //如果内存中的没有token，从preference中获取
        if (cacheToken == null) {
            NBLog.d(TAG, "getPepOssTokenSuspend 内存中的没有token，从preference中获取 key = key_PepOssToken")
            val tokenJson = OssPreferences.getOssToken("key_PepOssToken")
            val moshi = NBMoshi.moshi
            cacheToken = if (tokenJson.isNullOrEmpty()) null else try {
                moshi.adapter<OssToken>(object : TypeReference<OssToken>() {}.type)
                    .fromJson(tokenJson)
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d("moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
                NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:${tokenJson} \n errMes : ${e.message}")
                null
            }
            NBLog.d(TAG, "preference中的token:$cacheToken, tokenJson = $tokenJson")

        }
        if (!cacheToken?.expiration.isNullOrEmpty()) {
            val targetTime = DateUtil.parseTimeString(cacheToken?.expiration)
            val nowTime = System.currentTimeMillis()
            // 与 expiration 相差 3 分钟以上就不再使用。
            if(abs(nowTime - targetTime) >= EXPIRATION_TIME){
                cacheToken = null
            }
        }
        val userId = ToolsCore.userId
        val stringUserId = cacheToken?.let {
            getUserId(it)
        }
        // Reuse needs all credentials and a matching user id. The objectKey ends with the user id,
        // so getUserId recovers it.
        if (cacheToken != null && checkToken(cacheToken) && (userId == stringUserId)) {
            return cacheToken
        }
        // 强制过期，再请求一遍
        OssPreferences.saveOssToken("key_PepOssToken", "")
        // The fetched token is persisted. A null result saves an empty string, which leaves no
        // disk copy.
        val resultToken = requestPepOssToken()
        val resultTokenJson = if (resultToken == null) {
            ""
        } else {
            val moshi = NBMoshi.moshi
            try {
                moshi.adapter<OssToken>(object : TypeReference<OssToken>() {}.type)
                    .toJson(resultToken)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        OssPreferences.saveOssToken("key_PepOssToken", resultTokenJson)
        return resultToken
    }


    /**
     * 检查获取的 token 是否合法可用
     * @param ossToken 需要检查的 token
     * @return 是否合法的 boolean
     */
    private fun checkToken(ossToken: OssToken): Boolean {
        // Checks only the three credentials, not errCode, expiration or endpoint.
        return !ossToken.accessKeyId.isNullOrEmpty() &&
                !ossToken.accessKeySecret.isNullOrEmpty() &&
                !ossToken.securityToken.isNullOrEmpty()
    }

    private suspend fun requestPepOssToken(): OssToken? {
        // Two steps: client credentials are exchanged for an access_token, then the access_token
        // for STS keys inside dataMap. A missing token or dataMap, or any exception, gives null.
        try {
        val params = LinkedHashMap<String, Any>().apply {
            put("client_id", "YOUR_CLIENT_ID")
            put("client_secret", "YOUR_CLIENT_SECRET")
            put("grant_type", "client_credentials")
        }
        val pdpBaseReponse = ossService.getOssAccessToken(params)
        // string() consumes the response body, so it is read exactly once.
        val tokenJSONObject = JSONObject(pdpBaseReponse.string())
        val accessToken = tokenJSONObject.optString("access_token")
        if(accessToken.isNullOrEmpty()){
            return null
        }
        NBLog.d(PrinterType.PDP_RJ, TAG, "access token received")
        val params1 = LinkedHashMap<String, Any>().apply {
            put("access_token", accessToken)
            put("deviceId", 40000)
            put("expire", 1800)
        }
        val pdpBaseReponseSts = ossService.getOssAccessKey(params1)
        val dataMap =
            JSONObject(pdpBaseReponseSts.string()).optJSONObject("dataMap")
        NBLog.d(PrinterType.PDP_RJ, TAG, "dataMap received: ${dataMap != null}")
        if (dataMap != null) {
            // Built locally with errCode 0 so it passes the upload guards. Its objectKey ends in
            // the user id, which getPepOssTokenSuspend later checks.
            val ossToken = OssToken().apply {
                errCode = 0
                bucketName = "diandu-log-upload"
                val packageName = ToolsCore.application.packageName
                objectKey = "pdplogs/" + packageName+"/" + ToolsCore.userId
                accessKeyId = dataMap.optString("accessKeyId")
                accessKeySecret = dataMap.optString("accessKeySecret")
                securityToken = dataMap.optString("securityToken")
                _endpoint = "oss-cn-beijing.aliyuncs.com"
                expiration = DateUtil.formatCurrentTime("yyyyMMddHHmmss")
            }
            return ossToken
        }
        return null
        } catch (e: Exception) {
            e.printStackTrace()
            NBLog.d(PrinterType.PDP_RJ, TAG, e.message?:"")
        }
        return null
    }
}
