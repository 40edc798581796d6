/*
 * Formats values as text for log output. getStackTraceString turns a throwable into stack-trace
 * text but returns nothing for network lookup failures. toString renders plain objects, primitive
 * arrays and object arrays in a readable form.
 */
package com.renvatec.sdk.nb_tools.log

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

object NBLogUtil {

    /**
     * Returns the stack trace of [tr] as a string, or an empty string when it is null
     * or its cause chain contains an UnknownHostException.
     *
     * @param tr [Throwable]或者null
     * @return 返回堆栈信息
     */
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) return ""

        var t = tr
        // Walks the whole cause chain, so an IOException caused by an UnknownHostException also
        // yields an empty string.
        while (t != null) {
            if (t is UnknownHostException) {
                return ""
            }
            t = t.cause
        }

        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // Prints the original throwable, whose trace includes its causes.
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    fun toString(any: Any?): String {
        if (any == null) {
            return "null"
        }
        // Non-arrays use their own toString.
        if (!any.javaClass.isArray) {
            return any.toString()
        }
        // Primitive arrays are not Array<*>, so each type needs its own check; for example,
        // intArrayOf(1, 2) gives "[1, 2]".
        if (any is BooleanArray) {
            return any.contentToString()
        }
        if (any is ByteArray) {
            return any.contentToString()
        }
        if (any is ShortArray) {
            return any.contentToString()
        }
        if (any is CharArray) {
            return any.contentToString()
        }
        if (any is IntArray) {
            return any.contentToString()
        }
        if (any is LongArray) {
            return any.contentToString()
        }
        if (any is FloatArray) {
            return any.contentToString()
        }
        if (any is DoubleArray) {
            return any.contentToString()
        }
        // Object arrays are rendered one level deep; for example, arrayOf("a", null) gives "[a,
        // null]".
        return if (any is Array<*>) {
            any.contentToString()
        } else "Couldn't find a correct type for the object"
    }
}
