/*
 * Reads and writes TaskRule as a JSON object with keys recite, read, read_time and video, all
 * through one nullable Int adapter. fromJson tracks which keys appeared in a bitmask so absent
 * keys take TaskRule's declared defaults, while keys present with JSON null stay null. toJson
 * always writes all four keys.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TaskRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("recite", "read", "read_time",
        "video")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "recite")

    @Volatile
    private var constructorRef: Constructor<TaskRule>? = null

    override fun fromJson(reader: JsonReader): TaskRule {
        var recite: Int? = null
        var read: Int? = null
        var read_time: Int? = null
        var video: Int? = null
        // Starts with all bits set; reading key i clears bit i, so a low bit still set marks a
        // property to fill from its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recite = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    read = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    read_time = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    video = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Seeing all four keys clears exactly the low four bits, so the plain constructor can take
        // the values directly.
        if (mask0 == 0xfffffff0.toInt()) {
            return TaskRule(
                recite = recite,
                read = read,
                read_time = read_time,
                video = video,
            )
        }
        // Otherwise Kotlin's defaults-aware constructor is used: it takes the four values, the
        // mask (a set bit means use the default) and a trailing marker, and is found by reflection
        // on first need, then kept in the volatile field.
        val localConstructor: Constructor<TaskRule> = this.constructorRef ?:
                TaskRule::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
        // Example: {"read":10} gives mask 0xfffffffd, so recite 80, read 10, read_time 5, video
        // 50; {"recite":null} keeps recite null because its bit was cleared.
        return localConstructor.newInstance(
            recite,
            read,
            read_time,
            video,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: TaskRule?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recite")
        nullableIntAdapter.toJson(writer, value.recite)
        writer.name("read")
        nullableIntAdapter.toJson(writer, value.read)
        writer.name("read_time")
        nullableIntAdapter.toJson(writer, value.read_time)
        writer.name("video")
        nullableIntAdapter.toJson(writer, value.video)
        writer.endObject()
    }

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TaskRule")
                .append(')')
    }
}
