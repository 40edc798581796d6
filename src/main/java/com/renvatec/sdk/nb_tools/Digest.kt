/*
 * Hashes strings to lowercase hex over their UTF-8 bytes.
 */
package com.renvatec.sdk.nb_tools

import java.security.MessageDigest

/**
 * Each byte becomes two hex digits, so MD5 gives 32 characters and SHA-1 gives 40.
 */
private fun String.digest(algorithm: String): String =
    MessageDigest.getInstance(algorithm).digest(toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * 小写十六进制的 MD5 摘要
 */
fun String.md5(): String = digest("MD5")

/**
 * Renamed on the JVM because the md5 extension already compiles to a static md5(String) in the
 * same class.
 */
@JvmName("md5Of")
fun md5(text: String): String = text.md5()

/**
 * 小写十六进制的 SHA-1 摘要
 */
fun String.sha1(): String = digest("SHA-1")
