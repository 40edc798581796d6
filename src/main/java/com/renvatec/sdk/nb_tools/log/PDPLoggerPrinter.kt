/*
 * Sends each record to every registered LogAdapter. First it formats the message, adds any stack
 * trace and uses up the thread's one-shot tag.
 */
package com.renvatec.sdk.nb_tools.log

import android.util.Log
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's console printer: hands each record to every adapter that accepts its priority.
 */
class PDPLoggerPrinter : Printer {

    /**
     * Copy-on-write, so adapters can be added or cleared while another thread is logging.
     */
    private val adapters = CopyOnWriteArrayList<LogAdapter>()

    private val localTag = ThreadLocal<String?>()

    override fun addAdapter(adapter: LogAdapter) {
        adapters.add(adapter)
    }

    override fun clearLogAdapters() {
        adapters.clear()
    }

    /**
     * The tag applies to the next record of this thread only.
     */
    override fun t(tag: String?): Printer {
        localTag.set(tag)
        return this
    }

    override fun d(message: String, vararg args: Any?) = log(Logger.DEBUG, null, message, *args)

    override fun d(`object`: Any?) = log(Logger.DEBUG, null, NBLogUtil.toString(`object`))

    override fun e(message: String, vararg args: Any?) = e(null, message, *args)

    override fun e(throwable: Throwable?, message: String, vararg args: Any?) =
        log(Logger.ERROR, throwable, message, *args)

    override fun w(message: String, vararg args: Any?) = log(Logger.WARN, null, message, *args)

    override fun i(message: String, vararg args: Any?) = log(Logger.INFO, null, message, *args)

    override fun v(message: String, vararg args: Any?) = log(Logger.VERBOSE, null, message, *args)

    override fun wtf(message: String, vararg args: Any?) = log(Logger.ASSERT, null, message, *args)

    /**
     * Both are logged at debug level as plain text, without pretty-printing; null gives the
     * placeholder.
     */
    override fun json(json: String?) = d(json ?: "Empty/Null json content")

    override fun xml(xml: String?) = d(xml ?: "Empty/Null xml content")

    /**
     * When called directly, this uses the given tag and leaves the thread's one-shot tag in place.
     */
    override fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        var text = message.orEmpty()
        // For example, "load failed" with an IOException becomes "load failed : " followed by the
        // trace.
        if (throwable != null) text += " : " + Log.getStackTraceString(throwable)
        for (adapter in adapters) {
            if (adapter.isLoggable(priority, tag)) adapter.log(priority, tag, text)
        }
    }

    private fun log(priority: Int, throwable: Throwable?, message: String, vararg args: Any?) {
        val tag = localTag.get()
        // The tag is removed when read, so a tag from t() never carries over to a later record of
        // the same thread.
        localTag.remove()
        // Formatting happens only when there are arguments, so v("50%") is logged exactly as
        // given.
        log(priority, tag, if (args.isEmpty()) message else String.format(message, *args), throwable)
    }
}
