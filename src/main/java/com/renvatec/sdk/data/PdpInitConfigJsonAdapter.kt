/*
 * Converts PdpInitConfig to and from a JSON object with the keys isAiAudioByChannel,
 * isEvaluateHint and appSignatures. Reading matches each key against a prebuilt options table and
 * skips unknown keys. It also records in a bit mask which known keys appeared. When all three
 * appeared it calls the primary constructor; otherwise it calls Kotlin's default-argument
 * constructor, looked up once and cached, so absent fields take the class defaults. Writing always
 * emits all three keys.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PdpInitConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PdpInitConfig>() {
    /**
     * The order here fixes the selectName results 0, 1 and 2 that fromJson handles.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("isAiAudioByChannel", "isEvaluateHint", "appSignatures")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isAiAudioByChannel")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appSignatures")

    @Volatile
    private var constructorRef: Constructor<PdpInitConfig>? = null

    override fun fromJson(reader: JsonReader): PdpInitConfig {
        var isAiAudioByChannel = false
        var isEvaluateHint = false
        var appSignatures: String? = null
        // Bits 0, 1 and 2 stay set for keys not seen; a JSON null for either Boolean throws rather
        // than clearing its bit.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isAiAudioByChannel = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isAiAudioByChannel", "isAiAudioByChannel", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    isEvaluateHint = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isEvaluateHint", "isEvaluateHint", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    appSignatures = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so every key was present; for example, only
        // isEvaluateHint present leaves -3, and bits 0 and 2 then request defaults.
        if (mask == -8) {
            return PdpInitConfig(isAiAudioByChannel, isEvaluateHint, appSignatures)
        }

        // @Volatile makes the cached constructor visible to other threads, and concurrent first
        // calls only repeat the lookup.
        val constructor = constructorRef ?: PdpInitConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(isAiAudioByChannel, isEvaluateHint, appSignatures, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PdpInitConfig?) {
        // A null value is rejected here, so callers needing null must wrap the adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isAiAudioByChannel")
        booleanAdapter.toJson(writer, value_.isAiAudioByChannel)
        writer.name("isEvaluateHint")
        booleanAdapter.toJson(writer, value_.isEvaluateHint)
        writer.name("appSignatures")
        nullableStringAdapter.toJson(writer, value_.appSignatures)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PdpInitConfig)"
}
