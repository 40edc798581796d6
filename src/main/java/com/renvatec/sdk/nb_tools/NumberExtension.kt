/*
 * Null-safe checks on numbers and strings, returning fallback values instead of throwing.
 */
package com.renvatec.sdk.nb_tools

/**
 * 判断字符串是否为数字字符串
 */
fun String?.isNumeric(): Boolean {
    // Null gives false; an empty string gives true, since no character fails.
    this?.forEach {
        if (!it.isDigit()) return false
    } ?: return false
    return true
}

/**
 * 判断是否是双数
 */
fun Int?.isEven(): Boolean = this != null && this % 2 == 0

/**
 * 判断是否是单数
 */
fun Int?.isOdd(): Boolean = this != null && this % 2 != 0

/**
 * string转int
 */
fun String.toInt(defaultValue: Int): Int = toIntOrNull() ?: defaultValue
