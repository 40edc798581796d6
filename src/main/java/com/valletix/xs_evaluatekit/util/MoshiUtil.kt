/*
 * Deserialises JSON strings into any reified type using one lazily built Moshi instance. The full
 * generic type is captured through an anonymous TypeReference subclass. Null or empty input gives
 * null, and so does any parsing exception, which is also logged.
 */
package com.valletix.xs_evaluatekit.util

import android.util.Log
import com.squareup.moshi.Moshi

object MoshiUtil {
    val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    // 内联 reified 函数实现返回类型推断
    inline fun <reified T> fromJson(content: String?): T? {
        if (!content.isNullOrEmpty()) {
            return try {
                // 获取 T 的 Type
                val type = moshiTypeRef<T>().type
                // 获取 JsonAdapter<T> 并执行反序列化
                moshi.adapter<T>(type).fromJson(content)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("MoshiUtil", "fromJson: content:" + content + ", e:" + e)
                null // 安全处理解析失败
            }
        }
        return null
    }

    // 内联类型引用工具
    @PublishedApi
    internal inline fun <reified T> moshiTypeRef(): TypeReference<T> = object : TypeReference<T>() {}
}
