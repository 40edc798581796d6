/*
 * Provides the SDK's entry points for the digital textbooks: fetching the full book list and
 * opening the network info screen. The book-list call requires the SDK to be initialised first. It
 * requests through a lazily created repository and reports one outcome through the caller's
 * callback.
 */
package com.renvatec.pepsdk

import android.content.Context
import android.content.Intent
import com.renvatec.pepsdk.listener.OnAllBookListCallback
import com.renvatec.pepsdk.repository.PepAuthRepository
import com.renvatec.pepsdk.ui.activity.PepNetWorkInfoActivity
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.data.SDKErrorCode
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 数字教材电子书的引擎类，功能API入口
 * */
object PepBookHelper {

    /**
     * Built on the first book-list request, then reused by every later call, because the enclosing
     * object is a singleton.
     */
    private val pepAuthRepository: PepAuthRepository by lazy {
        PepAuthRepository()
    }

    fun getAllBookList(callBack: OnAllBookListCallback) {
        // If the SDK is not initialised, the failure is reported at once on the caller's thread
        // and no coroutine is started.
        if (!PdpSDKManager.hasInit()) {
            callBack.onFail(SDKErrorCode.SDKNotInit)
            return
        }
        // Runs on the main dispatcher, so both callbacks run on the main thread; GlobalScope means
        // the request is not cancelled with any screen.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val resultData = pepAuthRepository.getAllBookList()
                // A response whose errcode is not "0" becomes a CustomError that carries the
                // server's errmsg.
                if (!resultData.isSuccess) {
                    callBack.onFail(SDKErrorCode.CustomError(desc = "接口返回错误:${resultData.errmsg}"))
                    return@launch
                }
                callBack.onSuccess(resultData.gradeList)
            } catch (e: Exception) {
                // Exceptions raised inside the try block are reported as a CustomError that
                // carries the exception message.
                callBack.onFail(SDKErrorCode.CustomError(desc = "请求出错:${e.message}"))
            }
        }
    }

    fun openNetWorkInfoActivity(context: Context) {
        context.startActivity(Intent(context, PepNetWorkInfoActivity::class.java))
    }

}
