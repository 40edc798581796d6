/*
 * Acts as the SDK's static logging facade. Each call asks NBLogger for a Printer by PrinterType
 * and tag, then logs at debug or error level. Calls with no type go to the shared console printer.
 * defaultInit attaches the formatted Logcat adapter that this console printer writes through.
 */
package com.renvatec.sdk.nb_tools.log

import android.os.Process
import com.renvatec.sdk.nb_tools.BuildConfig
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.renvatec.sdk.nb_tools.service.IBigDataService
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object NBLog {
    /**
     * Null when no IBigDataService is registered.
     */
    private val pepBigDataService: IBigDataService? by lazy {
        AutoServiceHelper.loadFirst(IBigDataService::class.java)
    }

    fun defaultInit() {
        // The process id in the tag separates lines from different processes of the same app.
        val tag = "[PDP_SDK-${Process.myPid()}]"
        val logFormat = PrettyFormatStrategy.newBuilder()
            .methodCount(0)
            .methodOffset(0)
            .tag(tag)
            .showThreadInfo(false)
            .build()
        NBLogger.addConsoleAdapter(object : AndroidLogAdapter(logFormat) {
            // Debug builds log every priority; release builds pass only ERROR, so all d calls are
            // dropped there.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return if (BuildConfig.DEBUG) {
                    true
                } else {
                    priority == Logger.ERROR
                }
            }
        })
    }

    @JvmStatic
    fun stackTrack(tag:String?,message: String){
        // The exception is created at the call site only to carry its stack trace; "here" is its
        // message, and the error message is the caller's text.
        NBLogger.t(null,tag).e(RuntimeException("here").fillInStackTrace(),message)
    }

    @JvmStatic
    fun d(type: PrinterType? = null,tag:String?=null ,msg: String){
        NBLogger.t(type,tag).d(msg)
    }

    @JvmStatic
    fun d(msg: String){
        NBLogger.t(null,"").d(msg)
    }

    @JvmStatic
    fun d(tag: String, obj: Any?) {
        // Goes through NBLogUtil.toString, so arrays print their contents and null prints as
        // "null".
        NBLogger.t(null,tag).d(NBLogUtil.toString(obj))
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        NBLogger.t(null,tag).d(msg)
    }

    @JvmStatic
    fun e(type: PrinterType? = null,tag: String, msg: String, t: Throwable? = null) {
        NBLogger.t(type,tag).e(t,msg)
    }

    @JvmStatic
    fun e(msg: String) {
        NBLogger.t(null,"").e(msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, t: Throwable? = null) {
        NBLogger.t(null,tag).e(t,msg)
    }

    @JvmStatic
    fun error(function: String, msg: String) {
        NBLogger.t(null,function).e(msg)
    }

}
