/*
 * Converts ParagraphResult to and from JSON with Moshi, passing each property to a nested adapter
 * obtained once in the constructor: one String adapter shared by the six text properties, plus
 * adapters for ParamsBean, Int and ResultBeanParagraph. fromJson reads keys in any order into
 * locals and records in a bit mask which ones appeared. It then builds the object through the
 * primary constructor when all nine keys were present, or otherwise through the defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes all nine
 * keys in a fixed order.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ParagraphResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ParagraphResult>() {
    /**
     * selectName returns the index of a matched name in this list, in the same order as the when
     * branches in fromJson, or -1 for a name that is not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recordId", "tokenId",
        "applicationId", "audioUrl", "dtLastResponse", "params", "eof", "refText", "result")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "recordId")

    private val nullableParamsBeanAdapter: JsonAdapter<ParamsBean?> =
        moshi.adapter<ParamsBean?>(ParamsBean::class.java, emptySet(), "params")

    /**
     * Looked up with the primitive int type, so reading a JSON number yields a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "eof")

    private val nullableResultBeanParagraphAdapter: JsonAdapter<ResultBeanParagraph?> =
        moshi.adapter<ResultBeanParagraph?>(ResultBeanParagraph::class.java, emptySet(),
            "result")

    @Volatile
    private var constructorRef: Constructor<ParagraphResult>? = null

    /**
     * Capacity 37 is the exact length of the resulting text: 21 characters of prefix, 15 for the
     * class name and one closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ParagraphResult").append(')')
    }

    override fun fromJson(reader: JsonReader): ParagraphResult {
        var recordId: String? = null
        var tokenId: String? = null
        var applicationId: String? = null
        var audioUrl: String? = null
        var dtLastResponse: String? = null
        var params: ParamsBean? = null
        // Boxed so it can be passed to the reflective constructor; when the key is absent, bit 6
        // stays set and that constructor substitutes the declared default, so this 0 is never what
        // decides the value.
        var eof: Int? = 0
        var refText: String? = null
        var result: ResultBeanParagraph? = null
        // A set bit marks a property missing from the JSON; the defaults constructor fills it in.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is stored as null and still clears the bit, so an explicit null
                    // counts as present.
                    recordId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                1 -> {
                    tokenId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffd).toInt()
                }
                2 -> {
                    applicationId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffb).toInt()
                }
                3 -> {
                    audioUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffff7).toInt()
                }
                4 -> {
                    dtLastResponse = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffef).toInt()
                }
                5 -> {
                    params = nullableParamsBeanAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffdf).toInt()
                }
                6 -> {
                    // eof cannot be null: if the int adapter yields null, Util.unexpectedNull
                    // throws instead of the value falling back to 0.
                    eof = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eof", "eof",
                        reader)

                    mask0 = mask0 and (0xffffffbf).toInt()
                }
                7 -> {
                    refText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffff7f).toInt()
                }
                8 -> {
                    result = nullableResultBeanParagraphAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffeff).toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 means all nine low bits were cleared, so every key appeared. Example:
        // {"eof":1,"refText":"a"} clears only bits 6 and 7, giving 0xffffff3f, so the reflective
        // branch runs.
        return if (mask0 == (0xfffffe00).toInt()) {
            // eof!! cannot fail here, because bit 6 is only cleared after a non-null value has
            // been stored.
            ParagraphResult(
                recordId = recordId,
                tokenId = tokenId,
                applicationId = applicationId,
                audioUrl = audioUrl,
                dtLastResponse = dtLastResponse,
                params = params,
                eof = eof!!,
                refText = refText,
                result = result
            )
        } else {
            // The parameter list is the nine property types followed by the int mask and the
            // marker type, matching the Kotlin constructor that takes default-argument flags; any
            // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<ParagraphResult> = this.constructorRef ?:
                    ParagraphResult::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, ParamsBean::class.java,
                            Int::class.javaPrimitiveType, String::class.java,
                            ResultBeanParagraph::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                this.constructorRef = it
                            }
            // Arguments whose mask bit is still set are replaced by their declared defaults, and
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                recordId,
                tokenId,
                applicationId,
                audioUrl,
                dtLastResponse,
                params,
                eof,
                refText,
                result,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written, including keys whose value is null; whether a null key appears in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ParagraphResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recordId")
        nullableStringAdapter.toJson(writer, value.recordId)
        writer.name("tokenId")
        nullableStringAdapter.toJson(writer, value.tokenId)
        writer.name("applicationId")
        nullableStringAdapter.toJson(writer, value.applicationId)
        writer.name("audioUrl")
        nullableStringAdapter.toJson(writer, value.audioUrl)
        writer.name("dtLastResponse")
        nullableStringAdapter.toJson(writer, value.dtLastResponse)
        writer.name("params")
        nullableParamsBeanAdapter.toJson(writer, value.params)
        writer.name("eof")
        intAdapter.toJson(writer, value.eof)
        writer.name("refText")
        nullableStringAdapter.toJson(writer, value.refText)
        writer.name("result")
        nullableResultBeanParagraphAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
