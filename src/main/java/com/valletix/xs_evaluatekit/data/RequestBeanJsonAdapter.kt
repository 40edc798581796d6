/*
 * Converts RequestBean to and from a JSON object with Moshi, matching the six known keys by
 * position in one options table. fromJson clears one bit in a mask for each key it reads. If all
 * six keys were present, it calls the constructor directly. Otherwise it looks up the
 * default-arguments constructor by reflection once, caches it, and passes the mask so that absent
 * fields take their declared defaults. toJson emits every field in key order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestBean>() {
    /**
     * Key order here fixes the index selectName returns in fromJson, so bit n of the mask belongs
     * to key n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("coreType", "tokenId", "refText", "rank", "attachAudioUrl",
        "request_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "coreType")

    /**
     * A null result from this adapter for rank or attachAudioUrl is rejected in fromJson rather
     * than stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rank")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
     * the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<RequestBean>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RequestBean").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestBean {
        // These starting values are ignored when the key is absent, because the mask then makes
        // the constructor use its own defaults.
        var rank: Int? = 0
        var attachAudioUrl: Int? = 0
        reader.beginObject()
        // All bits set means nothing has been read yet; for example, reading only tokenId and rank
        // gives -1 & ~0x2 & ~0x8 = 0xfffffff5.
        var mask0 = -1
        var coreType: String? = null
        var tokenId: String? = null
        var refText: String? = null

        var request_id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    coreType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    tokenId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    refText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // A JSON null for this Int field raises a JsonDataException naming the field
                    // and the reader path.
                    rank = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("rank", "rank", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    attachAudioUrl = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("attachAudioUrl", "attachAudioUrl", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    request_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has all six low bits cleared, so it means every key was present.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are provided, let's use faster positional constructor
            return RequestBean(
                coreType = coreType,
                tokenId = tokenId,
                refText = refText,
                rank = rank!!,
                attachAudioUrl = attachAudioUrl!!,
                request_id = request_id
            )
        }
        // Some parameters are absent, so the synthetic default-arguments constructor
        // fills in their defaults according to the mask
        val localConstructor = this.constructorRef ?:
            RequestBean::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in the mask tell the constructor to use the default for that parameter, and the
        // trailing null fills the marker slot.
        return localConstructor.newInstance(
            coreType,
            tokenId,
            refText,
            rank,
            attachAudioUrl,
            request_id,
            mask0, // mask for DefaultConstructorMarker
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestBean?) {
        // Null values are rejected here; callers that need null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null strings are still handed to the writer, whose serializeNulls setting decides
        // whether they appear in the output.
        writer.name("coreType")
        nullableStringAdapter.toJson(writer, value_.coreType)
        writer.name("tokenId")
        nullableStringAdapter.toJson(writer, value_.tokenId)
        writer.name("refText")
        nullableStringAdapter.toJson(writer, value_.refText)
        writer.name("rank")
        intAdapter.toJson(writer, value_.rank)
        writer.name("attachAudioUrl")
        intAdapter.toJson(writer, value_.attachAudioUrl)
        writer.name("request_id")
        nullableStringAdapter.toJson(writer, value_.request_id)
        writer.endObject()
    }
}
