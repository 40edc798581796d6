/*
 * Handles authentication before a book is opened and turns the outcome into either a
 * BookInitialize or a failure callback. getAuthResult first tries to parse an init_info string
 * from the request's extra info. If that string is present and neither the parsed engine type nor
 * the request's engine type is RJ, it returns a local success with code 0. Otherwise it delegates
 * to the lazily loaded auth service. checkAuthResult is meant to take the result of getAuthResult
 * as is, because a null result there is read as "no service".
 */
package com.renvatec.sdk.init.manager

import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.init.service.IRJAuthService
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.data.SDKErrorCode
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference

object PdpSDKAuth {
    private  val TAG = "PdpSDKAuth"

    /**
     * 人教鉴权服务，首次使用时获取
     */
    val pepAuthService : IRJAuthService? by lazy{
        // Looked up once through AutoServiceHelper on first access; if loadFirst returns null the
        // property stays null and getAuthResult returns null for every request that needs the
        // service.
        AutoServiceHelper.loadFirst(IRJAuthService::class.java)
    }


    /**
     * 鉴权
     * @param params OpenBookParam
     * @return AuthResult?
     */
    suspend fun getAuthResult(
        params : OpenBookParam
    ) : AuthResult?{
        NBLog.d(TAG, "getAuthResult: $params ${EngineType.isRJ(params.engineType)}")
        // An absent or empty init_info skips parsing entirely and leaves authInfo null.
        var initStr= params.pepExtraInfo?.optString("init_info")
        var authInfo: BookInitialize? = if (initStr != null && initStr.isNotEmpty()) {
            try {
                // Parse failures are logged and turned into null instead of being thrown, so a
                // non-empty but unparsable string can still reach the local branch below with a
                // null bookInitialize.
                NBMoshi.moshi.adapter<BookInitialize>(object: TypeReference<BookInitialize>(){}.type).fromJson(initStr)
            } catch (e: Exception) {
                e.printStackTrace()
                NBLog.d("moshi报错", "content:$initStr \n errMes : ${e.message}")
                NBLog.d(PrinterType.PDP_RJ, "moshi报错", "content:$initStr \n errMes : ${e.message}")
                null
            }
        } else {
            null
        }
        val tempType = authInfo?.engine_info?.engineType


        // The local branch needs non-empty init_info and no RJ engine type on either side; for
        // example, a non-RJ request carrying init_info never calls the service, while any RJ
        // request always does.
        return if(initStr!=null && initStr!!.isNotEmpty()
          && !EngineType.isRJ(tempType) && !EngineType.isRJ(params.engineType)
        ){
            AuthResult(bookInitialize = authInfo, code = 0)
        }else{
            pepAuthService?.auth(params)
        }
    }


    /**
     * Check auth
     *
     * @param openBookParam OpenBookParam
     * @param authResult AuthResult?
     * @param callback OpenBookCallback?
     * @return BookInitialize?
     */
    fun checkAuthResult(
        openBookParam : OpenBookParam,
        authResult: AuthResult?,
        callback: OpenBookCallback?
    ): BookInitialize?{
        // A null result stands for a missing auth service, so it is reported as
        // AuthErrorNoService.
        if(authResult != null){
            if(authResult.bookInitialize != null){
                // A missing or non-numeric timestamp counts as 0, so an RJ book without a usable
                // timestamp always fails the age check below.
                val temp = authResult.bookInitialize!!.engine_info?.timestamp?.toLongOrNull() ?: 0L
                // Only RJ engines expire: 1000*60*60*24*7 = 604,800,000 ms (seven days), which
                // still fits in Int, and it is compared against the current epoch time in
                // milliseconds.
                if(EngineType.isRJ( authResult.bookInitialize!!.engine_info?.engineType) && System.currentTimeMillis() - temp > 1000*60*60*24*7){
                    NBLog.d(authResult.bookInitialize!!.printerType(), TAG, "鉴权失败：过期")
                    callback?.onFail(SDKErrorCode.CustomError(desc =  "鉴权失败：过期"))
                    return null
                }
                NBLog.d(authResult.bookInitialize!!.printerType(), TAG, "鉴权成功")
                return authResult.bookInitialize
            }else if(authResult.throwable != null){
                NBLog.e(TAG, "${authResult.code}鉴权失败", authResult.throwable)
                NBLog.error("鉴权", "鉴权失败,${authResult.throwable!!.message},url:${openBookParam.jsonUrl}")
                callback?.onFail(
                    SDKErrorCode.CustomError(
                        authResult.code,
                        authResult.throwable!!.message ?: "鉴权未知错误"
                    )
                )
                return null
            }else{
                // A result with neither a book nor an error is reported as AuthErrorNoResult.
                NBLog.e(TAG, "鉴权失败：${SDKErrorCode.AuthErrorNoResult}")
                NBLog.error("鉴权", "鉴权失败,${SDKErrorCode.AuthErrorNoResult},url:${openBookParam.jsonUrl}")
                callback?.onFail(SDKErrorCode.AuthErrorNoResult)
                return null
            }
        }else{
            NBLog.e(TAG, "鉴权失败：${SDKErrorCode.AuthErrorNoService}")
            NBLog.error("鉴权", "鉴权失败,${SDKErrorCode.AuthErrorNoService},url:${openBookParam.jsonUrl}")
            callback?.onFail(SDKErrorCode.AuthErrorNoService)
            return null
        }
    }

}
