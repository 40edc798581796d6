/*
 * Converts Support objects to and from JSON objects with three nullable string fields. fromJson
 * reads each known key through one shared string adapter, skips unknown keys, and clears one bit
 * in a mask per key it sees. When all three keys appeared it calls the primary constructor;
 * otherwise it calls a reflective constructor that takes the mask, so absent fields keep their
 * declared defaults. That constructor is looked up once and cached in constructorRef.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Support>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("evaluation", "tape", "autoread")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "evaluation"
        )

    override fun fromJson(reader: JsonReader): Support {
        var evaluation: String? = null
        var tape: String? = null
        var autoread: String? = null
        // All bits start set, and bits 0, 1 and 2 are cleared for evaluation, tape and autoread.
        // For example, JSON holding only tape gives -1 and ~2 = -3.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value together, so extra JSON fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    evaluation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    tape = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    autoread = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }

        reader.endObject()

        // -0x8 is -1 with its low three bits cleared, meaning every key was present. This holds
        // even if a key's value was JSON null.
        if (mask == -0x8) {
            return Support(
                evaluation = evaluation,
                tape = tape,
                autoread = autoread
            )
        }

        // The reflective lookup runs only while the cache is empty. Two threads parsing at once
        // may both look it up, and the later write is the one kept.
        val ctor =
            constructorRef
                ?: Support::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

        // The final null fills the marker parameter.
        return ctor.newInstance(
            evaluation,
            tape,
            autoread,
            mask,
            null
        )
    }

    /**
     * A null value still opens an object rather than writing JSON null, and each field is then
     * written as null.
     */
    override fun toJson(writer: JsonWriter, value: Support?) {
        writer.beginObject()
        writer.name("evaluation")
        nullableStringAdapter.toJson(writer, value?.evaluation)
        writer.name("tape")
        nullableStringAdapter.toJson(writer, value?.tape)
        writer.name("autoread")
        nullableStringAdapter.toJson(writer, value?.autoread)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(Support)"

    @Volatile
    private var constructorRef: Constructor<Support>? = null
}
