/*
 * Reads and writes AppBean for Moshi. fromJson matches names against a fixed option list and
 * clears one bit of mask0 for each field it reads. When all six are present it calls the
 * constructor directly; otherwise it calls the cached default-arguments constructor with the mask
 * so absent fields get their defaults. toJson writes the six fields in the same order.
 */
package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @Description   : AppBean 的 Moshi 适配器
 */
class AppBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppBean>() {
    /**
     * The position in this list is the index selectName returns: 0 for timestamp through 5 for
     * connect_id, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "sig",
        "applicationId", "userId", "clientId", "connect_id")

    /**
     * One nullable String adapter serves all six fields, since each is a String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<AppBean>? = null

    override fun toString(): String {
        // 29 is the exact length of "GeneratedJsonAdapter(AppBean)".
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("AppBean").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AppBean {
        var timestamp: String? = null
        var sig: String? = null
        var applicationId: String? = null
        var userId: String? = null
        var clientId: String? = null
        var connect_id: String? = null
        // Starts with all bits set; bit 0 stands for timestamp through bit 5 for connect_id, and
        // each is cleared when that field is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra JSON keys do not fail
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    sig = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    applicationId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    clientId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    connect_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 所有字段都已读取时直接调用主构造器
        if (mask0 == 0xffffffc0.toInt()) {
            return AppBean(
                timestamp = timestamp,
                sig = sig,
                applicationId = applicationId,
                userId = userId,
                clientId = clientId,
                connect_id = connect_id
            )
        } else {
            // The signature is six Strings, an Int mask and Moshi's DefaultConstructorMarker,
            // matching the constructor Kotlin generates for default arguments.
            val localConstructor = this.constructorRef ?:
            AppBean::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // A set bit in mask0 tells the constructor to use that parameter's default, so absent
            // fields become null; null is passed for the marker.
            return localConstructor.newInstance(
                timestamp,
                sig,
                applicationId,
                userId,
                clientId,
                connect_id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppBean?) {
        // Null cannot be written directly; callers wrap the adapter in nullSafe() to accept null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        this.nullableStringAdapter.toJson(writer, value_.timestamp)
        writer.name("sig")
        this.nullableStringAdapter.toJson(writer, value_.sig)
        writer.name("applicationId")
        this.nullableStringAdapter.toJson(writer, value_.applicationId)
        writer.name("userId")
        this.nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("clientId")
        this.nullableStringAdapter.toJson(writer, value_.clientId)
        writer.name("connect_id")
        this.nullableStringAdapter.toJson(writer, value_.connect_id)
        writer.endObject()
    }
}
