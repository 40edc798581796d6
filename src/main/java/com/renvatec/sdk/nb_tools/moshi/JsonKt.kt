/*
 * Adds reified Moshi extensions that parse text or a BufferedSource and write values, turning any
 * exception into a null result or an empty string. The String and value extensions route through
 * the shared NBMoshi instance. moshiTypeRef captures the full generic type that each call passes
 * to adapter.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.squareup.moshi.Moshi

import okio.BufferedSource

inline fun <reified T : Any> Moshi.fromJson(content: String?): T? {
    // Null or empty text returns null without touching an adapter.
    if (content.isNullOrEmpty()) {
        return null
    }
    @Suppress("BlockingMethodInNonBlockingContext")
    try {
        val type = moshiTypeRef<T>().type
        return adapter<T>(type).fromJson(content)
    } catch (e: Exception) {
        e.printStackTrace()
        val errMes = "moshi报错"
        // The same message is logged twice, once without and once with the PDP_RJ printer type.
        NBLog.d(
            errMes, "content:" + "$content" + " \n errMes : " + "${e.message}"
        )
        NBLog.d(
            PrinterType.PDP_RJ, errMes, "content:" + "$content" + " \n errMes : " + "${e.message}"
        )
    }
    return null
}

/**
 * Unlike the text overload, failures here are only printed and are not logged through NBLog.
 */
inline fun <reified T> Moshi.fromJson(source: BufferedSource?): T? {
    if (source == null) {
        return null
    }
    @Suppress("BlockingMethodInNonBlockingContext")
    try {
        val type = moshiTypeRef<T>().type
        return adapter<T>(type).fromJson(source)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * A null value is still passed to the adapter; only NBMoshi.toJson turns null into an empty
 * string.
 */
inline fun <reified T> Moshi.toJson(value: T?): String {
    @Suppress("BlockingMethodInNonBlockingContext")
    try {
        val type = moshiTypeRef<T>().type
        return adapter<T>(type).toJson(value)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * Helper to capture generic types of [T] while using [TypeReference].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <reified T> moshiTypeRef(): TypeReference<T> = object : TypeReference<T>() {}

/**
 * Parses this text with [NBMoshi]; null for null, empty or unparsable text.
 */
inline fun <reified T> String?.fromJson(): T? = NBMoshi.fromJson<T>(this)

/**
 * Writes this value with [NBMoshi]; an empty string when it can't be written.
 */
inline fun <reified T> T?.toJson(): String = NBMoshi.toJson(this)
