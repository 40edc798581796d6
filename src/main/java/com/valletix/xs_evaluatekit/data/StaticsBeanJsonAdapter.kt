/*
 * Converts between JSON objects and StaticsBean using Moshi, with the same mask-and-constructor
 * scheme. fromJson records which of char, count and score appeared. It builds the bean directly
 * when all three appeared, and otherwise through a cached reflective defaults constructor. toJson
 * always writes all three keys in the same order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 词统计信息的 Moshi 适配器。
 */
class StaticsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<StaticsBean>() {
    /**
     * The index of each name here is the branch number that selectName returns in fromJson; any
     * other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "char", "count", "score",
    )

    /** char 字段适配器（可空 String）。 */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "char"
    )

    /** count/score 字段适配器（Int）。 */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "count"
    )

    /**
     * Reflective constructor, looked up once and then reused; the volatile write makes it visible
     * across threads.
     */
    @Volatile
    private var constructorRef: Constructor<StaticsBean>? = null

    override fun fromJson(reader: JsonReader): StaticsBean {
        var char: String? = null
        var count: Int? = 0
        var score: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Only char accepts JSON null; an explicit null still clears bit 0, so the
                    // bean receives null as a given value rather than as a default.
                    char = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    count = intAdapter.fromJson(reader)
                    // A null count or score stops the parse with Moshi's unexpected-null error.
                    if (count == null) {
                        throw Util.unexpectedNull(
                            "count", "count",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    score = intAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull(
                            "score", "score",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has bits 0 to 2 cleared, one bit per field, so this path runs only when all
        // three keys were read.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return StaticsBean(
                char = char,
                count = count!!,
                score = score!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<StaticsBean> = this.constructorRef ?:
            StaticsBean::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // For example, {"char":"a"} leaves the mask at 0xfffffffe, and the set bits 1 and 2
            // make count and score take StaticsBean's defaults of 0.
            return localConstructor.newInstance(
                char,
                count,
                score,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StaticsBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("char")
        // A null char goes through the nullable adapter and is written as JSON null, subject to
        // the writer's null-serialization setting.
        nullableStringAdapter.toJson(writer, value_.char)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("score")
        intAdapter.toJson(writer, value_.score)
        writer.endObject()
    }

    /**
     * 33 is the exact length: 21 characters for the prefix, 11 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("StaticsBean").append(')')
        }
}
