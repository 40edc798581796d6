/*
 * Keeps one lazily built Moshi instance and wraps it in reified parse and write helpers that
 * return null or an empty string instead of throwing. The helpers are public inline functions, so
 * they can only reach the public moshi getter, which keeps moshiLazy private behind it.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.squareup.moshi.Moshi

import okio.BufferedSource
import org.json.JSONObject

object NBMoshi {

    /**
     * The default lazy is synchronized, so the instance is built once, on first access, even
     * across threads.
     */
    private val moshiLazy = lazy {
        // The JsonJSONObject factory reads JSONObjects kept as strings, the plain adapter inline
        // ones; JsonString members are not handled by this instance.
        Moshi.Builder().add(JsonJSONObject.Factory()).add(JSONObject::class.java, InlineJsonObjectJsonAdapter()).build()
    }

    val moshi get() = moshiLazy.value


    inline fun <reified T> fromJson(content: String?): T? {
        if (content.isNullOrEmpty()) {
            return null
        }
        // Failures are printed and then logged twice, once per printer setting, before falling
        // back to null.
        @Suppress("BlockingMethodInNonBlockingContext") try {
            val type = moshiTypeRef<T>().type
            return moshi.adapter<T>(type).fromJson(content)
        } catch (e: Exception) {
            e.printStackTrace()
            val errMes = "moshi报错"
            NBLog.d(
                errMes, "content:" + "$content" + " \n errMes : " + "${e.message}"
            )
            NBLog.d(
                PrinterType.PDP_RJ, errMes, "content:" + "$content" + " \n errMes : " + "${e.message}"
            )
        }
        return null
    }

    inline fun <reified T> fromJson(source: BufferedSource?): T? {
        if (source == null) {
            return null
        }
        @Suppress("BlockingMethodInNonBlockingContext") try {
            val type = moshiTypeRef<T>().type
            return moshi.adapter<T>(type).fromJson(source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    inline fun <reified T> toJson(value: T?): String {
        // A null value returns an empty string, not the text null, and never reaches the adapter.
        value ?: return ""
        @Suppress("BlockingMethodInNonBlockingContext") try {
            val type = moshiTypeRef<T>().type
            return moshi.adapter<T>(type).toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
