/*
 * Small extensions: a class simple-name tag, plus next and previous lookups that wrap around the
 * ends of a list.
 */
@file:JvmName("NBUtilsKt")

package com.renvatec.sdk.nb_tools

fun Any.TAG(): String? {
    return this::class.java.simpleName
}

/**
 * An item that is missing or last gives the first element; an empty list throws.
 */
fun <T> List<T>.nextElement(item: T): T {
    val index = indexOf(item)
    return if (index != -1 && index < lastIndex) {
        elementAt(index + 1)
    } else {
        first()
    }
}

fun <T> List<T>.previousElement(item: T): T {
    val index = indexOf(item)
    return if (index > 0) {
        elementAt(index - 1)
    } else {
        last()
    }
}
