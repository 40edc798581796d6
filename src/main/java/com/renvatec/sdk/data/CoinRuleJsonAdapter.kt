/*
 * Converts CoinRule to and from a JSON object with seven integer keys, all handled by one Int
 * adapter taken from Moshi. Reading fills local variables, throws when a present key holds JSON
 * null, and clears one mask bit for each key seen. If all seven keys appear, it builds CoinRule
 * directly. Otherwise it passes the mask to Kotlin's default-argument constructor, which is looked
 * up by reflection on first need and cached in constructorRef, so absent keys take their declared
 * defaults.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoinRuleJsonAdapter(moshi: Moshi) : JsonAdapter<CoinRule>() {
    /**
     * A key's position in this list is both its case number in fromJson and its mask bit. For
     * example, "video" is index 4 and bit 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("click", "read_duration",
        "recite", "repeat", "video", "exercise", "pk")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "click")

    /**
     * Marked volatile so that a constructor cached by one thread is seen by the others. Concurrent
     * first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<CoinRule>? = null

    override fun fromJson(reader: JsonReader): CoinRule {
        // These zeros are only placeholders. When a key is absent, its mask bit stays set and the
        // constructor uses the declared default instead, for example 1 for recite.
        var click: Int? = 0
        var read_duration: Int? = 0
        var recite: Int? = 0
        var repeat: Int? = 0
        var video: Int? = 0
        var exercise: Int? = 0
        var pk: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of these Int fields throws a JsonDataException that
                    // names the field and the reader path. A key seen twice simply overwrites the
                    // earlier value.
                    click = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("click",
                        "click", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    read_duration = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("read_duration", "read_duration",
                            reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    recite = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recite",
                        "recite", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    repeat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeat",
                        "repeat", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    video = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video",
                        "video", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    exercise = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exercise",
                        "exercise", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pk", "pk",
                        reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 means the low seven bits are all cleared. For example, {"click":5} leaves
        // mask0 = 0xFFFFFFFE, so the reflective path gives click 5, read_duration 1, recite 1,
        // repeat 1 and 0 for the others.
        if (mask0 == 0xFFFFFF80.toInt()) {
            return CoinRule(
                click!!,
                read_duration!!,
                recite!!,
                repeat!!,
                video!!,
                exercise!!,
                pk!!
            )
        } else {
            // The parameter types are the seven Ints, then the Int mask, then the marker type.
            // They must match the constructor's signature, or the lookup throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CoinRule> = this.constructorRef ?:
            CoinRule::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which of the passed values to replace with defaults.
            return localConstructor.newInstance(
                click,
                read_duration,
                recite,
                repeat,
                video,
                exercise,
                pk,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CoinRule?) {
        requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("click")
        intAdapter.toJson(writer, value.click)
        writer.name("read_duration")
        intAdapter.toJson(writer, value.read_duration)
        writer.name("recite")
        intAdapter.toJson(writer, value.recite)
        writer.name("repeat")
        intAdapter.toJson(writer, value.repeat)
        writer.name("video")
        intAdapter.toJson(writer, value.video)
        writer.name("exercise")
        intAdapter.toJson(writer, value.exercise)
        writer.name("pk")
        intAdapter.toJson(writer, value.pk)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("CoinRule").append(')')
    }
}
