/*
 * Backs a Kotlin property with a SharedPreferences entry. The entry's type is chosen at runtime:
 * from the default value on reads and from the new value on writes. The key is the given key, or
 * the property name when the key is null. Int, Long, Float, Boolean, String and Set are handled,
 * and any other type throws IllegalStateException.
 */
package com.renvatec.sdk.nb_tools.persistence.sp

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPDelegate<T>(private val context: Context,
                    /**
                     * sp file name
                     */
                    private val spName: String,
                    /**
                     * default value
                     */
                    private val defaultValue: T,
                    /**
                     * keyName
                     */
                    private val key: String? = null) : ReadWriteProperty<Any?, T> {
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val name = key ?: property.name
        // The first apply is Kotlin's scope function over the editor. The trailing apply() is
        // SharedPreferences.Editor.apply, which saves the change asynchronously.
        sp.edit().apply {
            when (value) {
                is Int -> {
                    putInt(name, value)
                }
                is Long -> {
                    putLong(name, value)
                }
                is Float -> {
                    putFloat(name, value)
                }
                is Boolean -> {
                    putBoolean(name, value)
                }
                is String -> {
                    putString(name, value)
                }
                is Set<*> -> {
                    // SharedPreferences only stores string sets, so each element is turned into a
                    // string with toString().
                    putStringSet(name, value.map { it.toString() }.toHashSet())
                }
                else -> throw IllegalStateException("Unsupported type")
            }
        }.apply()
    }

    /**
     * The file is opened on first read or write, without locking under LazyThreadSafetyMode.NONE.
     */
    private val sp: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val name = key ?: property.name
        return when (defaultValue) {
            is Int -> {
                sp.getInt(name, defaultValue) as T
            }
            is Long -> {
                sp.getLong(name, defaultValue) as T
            }
            is Float -> {
                sp.getFloat(name, defaultValue) as T
            }
            is Boolean -> {
                sp.getBoolean(name, defaultValue) as T
            }
            is String -> {
                sp.getString(name, defaultValue) as T
            }
            is Set<*> -> {
                sp.getStringSet(name, setOf()) as T
            }
            else -> throw IllegalStateException("Unsupported type")
        }
    }
}
