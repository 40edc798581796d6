/*
 * Collects the lines OkHttp's logging interceptor emits and writes each batch to NBLog under the
 * given tag. A line beginning with "-->" opens a fresh buffer and records a host taken from that
 * line. Later lines are appended to the buffer. The line beginning with "<-- END" flushes the
 * buffer, unless its host contains a blacklist entry. The buffers and URL fields are instance
 * state that persists between log calls.
 */
package com.renvatec.sdk.nb_tools.network.interceptor.log

import com.renvatec.sdk.nb_tools.log.NBLog
import okhttp3.logging.HttpLoggingInterceptor

class NBHttpLogger(private val tag: String) : HttpLoggingInterceptor.Logger {

    /**
     * Entries come from the NB_DEBUG_INTERCEPTOR_LIST value split on "|". When that lookup yields
     * null, the list is empty and every batch is logged.
     */
    private val blackList = queryMetaData("NB_DEBUG_INTERCEPTOR_LIST")
        ?.split("|")
        ?: listOf()

    private var requestData: StringBuffer? = null
    private var responseData: StringBuffer? = null

    /**
     *  用于匹配包名过滤网络日志
     */
    private var requestUrl: String? = null
    private var responseUrl: String? = null

    /**
     * 日志打印，url 命中黑名单时不打印
     *
     * @param url    用于匹配的url
     * @param stringBuffer 拼接内容
     */
    private fun logMessage(url: String, stringBuffer: StringBuffer) {
        if (blackList.isEmpty()) {
            NBLog.d(tag, stringBuffer)
            return
        }

        blackList.forEach {
            // Returning here skips logging as soon as one entry is a substring of the url.
            if (url.contains(it)) return
        }
        NBLog.d(tag, stringBuffer)
    }

    override fun log(message: String) {
        when {
            message.startsWith("-->") -> {
                doRequestReset(message)
            }

            // Only this end marker flushes. Other lines beginning with "<--" fall to the else
            // branch and are appended to requestData while it is non-null.
            message.startsWith("<-- END") -> {
                doResponseReset(message)
            }

            else -> when {
                requestData != null -> {
                    requestData?.append(message)?.append("\n")
                }

                responseData != null -> {
                    responseData?.append(message)?.append("\n")
                }
            }
        }

    }


    /**
     * 请求开始
     */
    private fun doRequestReset(message: String) {
        requestData = StringBuffer()
        requestUrl = extractUrl(message)
    }


    /**
     * 响应结束
     */
    private fun doResponseReset(message: String) {
        // A non-null requestData means a batch is open. It is logged with the host captured when
        // the batch started, and both fields are cleared for the next exchange. Otherwise, only
        // the end line itself is logged.
        if (requestData != null) {
            requestUrl?.let {
                logMessage(url = it, requestData!!)
            }
            requestData = null
            requestUrl = null
        } else {
            responseData = StringBuffer()
            responseData!!.append(message).append("\n")
            responseUrl = extractUrl(message)
            responseUrl?.let {
                logMessage(url = it, responseData!!)
            }
            responseData = null
            responseUrl = null
        }
    }


    /**
     * 解析第一个http,https之类开头的字符串
     *
     * @param message 拦截到的日志信息
     * @return 用于匹配的url
     */

    private fun extractUrl(message: String): String {
        val regex = Regex("(http://|https://|ftp://|//)[\\w.-]+")
        val match = regex.find(message)
        return match?.value ?: message
    }
}
