package com.renvatec.sdk.nb_tools.moshi

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures the actual type argument of [T] from an anonymous subclass.
 */
abstract class TypeReference<T> protected constructor() : Comparable<TypeReference<T>> {
    val type: Type

    init {
        val superClass = javaClass.genericSuperclass
        // Must be created through a direct anonymous subclass, or this cast fails.
        type = (superClass as ParameterizedType).actualTypeArguments[0]
    }

    /**
     * All references compare as equal. Comparable is only implemented so that raw use gets
     * rejected.
     */
    override fun compareTo(other: TypeReference<T>) = 0
}
