/*
 * Captures a generic type at runtime: an anonymous subclass such as object :
 * TypeReference<List<String>>() {} records its type argument in its generic superclass, and the
 * constructor reads that argument into type.
 */
package com.valletix.xs_evaluatekit.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeReference<T> protected constructor() : Comparable<TypeReference<T>> {
    val type: Type

    init {
        // 获取直接子类的泛型信息
        val superClass = javaClass.genericSuperclass

        // 直接继承而非匿名子类时没有泛型信息，抛出异常
        if (superClass is Class<*>) {
            throw IllegalArgumentException("Internal error: TypeReference constructed without actual type information")
        }

        // 获取第一个泛型参数类型
        type = (superClass as ParameterizedType).actualTypeArguments.first()
    }

    /**
     * Every pair of instances compares equal.
     */
    override fun compareTo(other: TypeReference<T>): Int = 0
}
