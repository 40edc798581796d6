/*
 * String helpers for zero-padding numbers, CRC32-based tags, path names, empty-or-"null" defaults,
 * lenient int parsing and URL parsing. getUniqueTag appends the checksum from the private crc32 to
 * the string itself.
 */
package com.renvatec.sdk.nb_tools

import java.util.Locale
import java.util.zip.CRC32

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull as parseHttpUrl

/**
 * Example: 5 becomes "05", 12 stays "12".
 */
fun Int.addZeroPrefix(): String = String.format(Locale.getDefault(), "%02d", this)

/**
 * 扩展为其添加CRC32唯一特征值
 */
private fun String.crc32(): Long =
    run {
        // Bytes use the platform default charset.
        toByteArray().run {
            CRC32().apply {
                reset()
                update(this@run, 0, this@run.size)
            }.run {
                value
            }
        }
    }

/**
 * 通过路径获取名字
 */
fun String.getLastPath(): String {
    // Example: "a/b/c.png" gives "c.png"; a trailing slash gives "".
    val lastIndexOf = this.lastIndexOf('/')
    return if (lastIndexOf < 0) {
        this
    } else {
        substring(startIndex = lastIndexOf + 1)
    }
}

/**
 * 扩展获取唯一标记
 */
fun String.getUniqueTag(): String = "$this${crc32()}"

/**
 * 扩展为String添加ifEmpty
 */
fun String.ifEmpty(defaultValue: () -> String): String =
    if (isNullOrEmpty() || equals("null")) defaultValue() else this

/**
 * 扩展为String添加safeToInt
 */
fun String.safeToInt(): Int = if (isNullOrEmpty() || equals("null")) 0 else this.toIntOrNull() ?: 0

/**
 * 为String添加toHttpUrlOrNull
 */
fun String.toHttpUrlOrNull(): HttpUrl? = parseHttpUrl()
