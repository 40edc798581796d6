/*
 * Converts between JSON objects and RhythmBean using Moshi. fromJson reads the integer keys
 * stress, overall, sense and tone, and records in a bit mask which of them appeared. When all four
 * appeared it calls the constructor directly; otherwise it calls Kotlin's defaults constructor
 * through reflection and caches that constructor in constructorRef. toJson writes the same four
 * keys in a fixed order, and one Int adapter serves every field.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 音律信息 Bean 的 Moshi 适配器。
 */
class RhythmBeanJsonAdapter(moshi: Moshi) : JsonAdapter<RhythmBean>() {
    /** JSON 字段名解析选项。 */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stress", "overall", "sense", "tone",
    )

    /** stress/overall/sense/tone 四个 Int 字段的适配器。 */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "stress"
    )

    /**
     * Holds the reflective constructor after its first lookup. The volatile write lets other
     * threads see it, and concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RhythmBean>? = null

    override fun fromJson(reader: JsonReader): RhythmBean {
        var stress: Int? = 0
        var overall: Int? = 0
        var sense: Int? = 0
        var tone: Int? = 0
        // All bits start set, and each key that is read clears its own bit (stress 0, overall 1,
        // sense 2, tone 3), so a bit still set means that key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stress = intAdapter.fromJson(reader)
                    // A JSON null for any of these Int fields fails the parse instead of falling
                    // back to a default.
                    if (stress == null) {
                        throw Util.unexpectedNull(
                            "stress", "stress",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    overall = intAdapter.fromJson(reader)
                    if (overall == null) {
                        throw Util.unexpectedNull(
                            "overall", "overall",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    sense = intAdapter.fromJson(reader)
                    if (sense == null) {
                        throw Util.unexpectedNull(
                            "sense", "sense",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    tone = intAdapter.fromJson(reader)
                    if (tone == null) {
                        throw Util.unexpectedNull(
                            "tone", "tone",
                            reader
                        )
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 is -1 with the low four bits cleared, so every key was seen; a repeated key
        // only overwrites the earlier value.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RhythmBean(
                stress = stress!!,
                overall = overall!!,
                sense = sense!!,
                tone = tone!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RhythmBean> = this.constructorRef ?:
            RhythmBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Each set mask bit makes the constructor use RhythmBean's own default for that
            // argument. For example, JSON holding only stress and tone gives 0xfffffff6, so
            // overall and sense take their defaults and the 0 placeholders passed for them go
            // unused.
            return localConstructor.newInstance(
                stress,
                overall,
                sense,
                tone,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RhythmBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, even when it equals its default.
        writer.beginObject()
        writer.name("stress")
        intAdapter.toJson(writer, value_.stress)
        writer.name("overall")
        intAdapter.toJson(writer, value_.overall)
        writer.name("sense")
        intAdapter.toJson(writer, value_.sense)
        writer.name("tone")
        intAdapter.toJson(writer, value_.tone)
        writer.endObject()
    }

    /**
     * 32 is the exact length: 21 characters for the prefix, 10 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("RhythmBean").append(')')
        }
}
