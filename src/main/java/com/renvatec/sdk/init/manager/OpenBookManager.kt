/*
 * Opens a book by dispatching on the engine type in its initialization data. For six known types,
 * it builds a Bundle from the serialized initialization and the open parameters and passes it to
 * the first registered SDKBookService. Any other type is handed to every OtherBookService. Both
 * paths end in checkOpenBookResult, which logs the outcome and calls either onSuccess or onFail on
 * the optional callback once per openBook call.
 */
package com.renvatec.sdk.init.manager

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvatec.sdk.callback.OpenBookCallback
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.data.OpenBookResult
import com.renvatec.sdk.init.service.OtherBookService
import com.renvatec.sdk.init.service.SDKBookService
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.data.SDKErrorCode
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.moshi.NBMoshi
import com.renvatec.sdk.nb_tools.moshi.TypeReference
import org.json.JSONObject

object OpenBookManager {
    private const val TAG = "OpenBookManager"

    fun openBook(
        activity: FragmentActivity,
        bookInitialize: BookInitialize,
        openBookParam: OpenBookParam,
        openBookCallback: OpenBookCallback? = null
    ) {
        // All six listed engine types take the same path. A null engine_info or null engineType
        // falls through to else.
        when (bookInitialize.engine_info?.engineType) {
            "engine_v2_base" -> {
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            "engine_shumei" -> {
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            "engine_v2_pro"->{
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            "engine_sdk_renjiao"->{
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            "engine_daka"->{
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            "engine_v0_clickread" ->{
                realOpenBook(activity, bookInitialize, openBookParam, openBookCallback)
            }
            else -> {
                NBLog.d(
                    bookInitialize.printerType(),
                    TAG,
                    "dispatchBook 未知的引擎类型:${bookInitialize.engine_info?.engineType}"
                )
                // Every registered OtherBookService receives the request, but their return values
                // are not used, and the result is reported as an unknown-engine failure in all
                // cases.
                AutoServiceHelper.loadAll(OtherBookService::class.java)
                    .forEach { it.openBook(activity, bookInitialize, openBookParam) }
                checkOpenBookResult(openBookParam, bookInitialize,  OpenBookResult(false, Throwable("未知的引擎类型")), openBookCallback)
            }
        }
    }

    /**
     * 通过 SDKBookService 打开书本
     */
    private fun realOpenBook(
        activity: FragmentActivity,
        bookInitialize: BookInitialize,
        param: OpenBookParam,
        openBookCallback: OpenBookCallback? = null,
    ) {
        // run yields the OpenBookResult built inside the block. When engine_info is null, the
        // elvis produces a failure without calling any service.
        val openBookResult = bookInitialize.engine_info?.run {
            // A non-empty param.bookId wins. A null or empty one falls back to the engine's
            // bookId, so "" plus engine id "b1" sends "b1".
            val bookId = param.bookId.orEmpty().ifEmpty { this.bookId }
            val bundle = Bundle()
            bundle.putString("book_id", bookId)
            // If serialization throws, the stack trace is printed and an empty init_info string is
            // sent instead of aborting the open.
            val json = try {
                NBMoshi.moshi.adapter<BookInitialize>(object : TypeReference<BookInitialize>() {}.type)
                    .toJson(bookInitialize)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            bundle.putString("init_info", json)
            bundle.putString("page_no", param.pageNo ?: "")
            // A missing pepExtraInfo is sent as an empty JSON object string, "{}".
            bundle.putString("extra_info", param.pepExtraInfo?.toString() ?: JSONObject().toString())
            // A positive openPageId from the engine takes precedence over param.pageId; null,
            // zero or negative values use the parameter, or an empty string.
            val pageId = if ((this.openPageId ?: -1) > 0) {
                openPageId.toString()
            } else param.pageId ?: ""
            bundle.putString("page_id", pageId)
            NBLog.d(
                bookInitialize.printerType(),
                TAG,
                "openBook: bookId = $bookId, isBuy = $isBuy"
            )
            // Having no registered SDKBookService counts as a failure, the same as openBook
            // returning false.
            val success =
                AutoServiceHelper.loadFirst(SDKBookService::class.java)?.openBook(activity, bundle) ?: false
            if (success) {
                OpenBookResult(true)
            } else
                OpenBookResult(false, Throwable("打开书本失败"))
        } ?: OpenBookResult(false, Throwable("书本初始化信息中引擎数据为空"))
        checkOpenBookResult(param, bookInitialize, openBookResult, openBookCallback)
    }

    /**
     * 根据打开结果记录日志并回调
     */
    private fun checkOpenBookResult(
        param: OpenBookParam,
        bookInitialize: BookInitialize,
        openBookResult: OpenBookResult?,
        openBookCallback: OpenBookCallback?,
    ): Boolean {
        // Failures map to three cases. A null result becomes OpenErrorNoService, and a result
        // without a throwable becomes OpenErrorNoResult. Otherwise the throwable's message becomes
        // a CustomError description, or "打开书本未知错误" when the message is null.
        if (openBookResult != null) {
            if (openBookResult.isSuccess) {
                NBLog.d(
                    bookInitialize.printerType(),
                    TAG,
                    "打开书本成功：$openBookResult"
                )
                openBookCallback?.onSuccess("打开书本成功")
                return true
            } else {
                if (openBookResult.throwable != null) {
                    NBLog.e(
                        bookInitialize.printerType(),
                        TAG,
                        "打开书本失败",
                        openBookResult.throwable!!
                    )
                    // Besides the tagged log, NBLog.error records the failure message together
                    // with param.jsonUrl.
                    NBLog.error("打开书本", "打开书本失败,${openBookResult.throwable?.message},url:${param.jsonUrl}")
                    openBookCallback?.onFail(
                        SDKErrorCode.CustomError(
                        desc = openBookResult.throwable?.message ?: "打开书本未知错误"
                    )
                    )
                } else {
                    NBLog.e(
                        bookInitialize.printerType(),
                        TAG,
                        "打开书本失败:${SDKErrorCode.OpenErrorNoResult}"
                    )
                    NBLog.error("打开书本", "打开书本失败:${SDKErrorCode.OpenErrorNoResult},url:${param.jsonUrl}")
                    openBookCallback?.onFail(SDKErrorCode.OpenErrorNoResult)
                }
                return false
            }
        } else {
            NBLog.e(
                bookInitialize.printerType(),
                TAG,
                "打开书本失败:${SDKErrorCode.OpenErrorNoService}"
            )
            NBLog.error("打开书本", "打开书本失败:${SDKErrorCode.OpenErrorNoService},url:${param.jsonUrl}")
            openBookCallback?.onFail(SDKErrorCode.OpenErrorNoService)
            return false
        }
    }
}
