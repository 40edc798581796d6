/*
 * Converts EvalResult objects to and from JSON with Moshi, reading and writing the same seventeen
 * named fields in one fixed order. Reading collects each known field into a local and records in a
 * bit mask which fields appeared. It then builds the object through the ordinary constructor when
 * every field was present. When any field was missing, it uses Kotlin's default-argument
 * constructor, found by reflection and cached. Writing emits every property under its name. The
 * per-type adapters are resolved once from the Moshi instance passed in and are shared across
 * calls.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Built from a Moshi instance that must already be able to adapt Detail, because the adapter for
 * the detail list is requested here, at construction.
 */
class EvalResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvalResult>() {
    /**
     * The position of each name here is the value selectName returns, the case number in fromJson
     * and the bit cleared in the presence mask, so reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result_type", "content", "scoreDisplay",
        "score", "pron", "fluency", "integrity", "isRaw", "detail", "enginetype", "url", "localpath",
        "audiopath", "exerciseIndex", "isEnglishLesson", "wavetime", "batchId")

    /**
     * Serves all seven nullable string properties; a JSON null is accepted and stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "result_type")

    /**
     * Non-null adapter shared by score, pron, fluency and integrity; fromJson turns a JSON null
     * for any of them into an error rather than a default.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "score")

    /**
     * Shared by isRaw and isEnglishLesson, with the same rejection of JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isRaw")

    /**
     * The list type is built from List and Detail because the element type is erased at runtime; a
     * null detail is accepted.
     */
    private val nullableMutableListOfDetailAdapter: JsonAdapter<MutableList<Detail>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Detail::class.java),
        emptySet(), "detail")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "exerciseIndex")

    /**
     * Shared by wavetime and batchId, both rejecting JSON null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "wavetime")

    /**
     * Caches the reflective constructor lookup; it is volatile so that a value set by one thread
     * is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EvalResult>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EvalResult").append(')')
    }

    /**
     * The initial values below are placeholders that the default constructor replaces for absent
     * fields; a repeated key overwrites the earlier value and clears the same bit again.
     */
    override fun fromJson(reader: JsonReader): EvalResult {
        var result_type: String? = null
        var content: String? = null
        var scoreDisplay: String? = null
        var score: Float = 0f
        var pron: Float = 0f
        var fluency: Float = 0f
        var integrity: Float = 0f
        var isRaw: Boolean = false
        var detail: MutableList<Detail>? = null
        var enginetype: String? = null
        var url: String? = null
        var localpath: String? = null
        var audiopath: String? = null
        var exerciseIndex: Int = 0
        var isEnglishLesson: Boolean = false
        var wavetime: Long = 0L
        var batchId: Long = 0L
        // One bit per property; a set bit means the property was absent and takes its default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names map to -1 and are skipped together with their values, so extra fields
            // never fail parsing.
            when (reader.selectName(options)) {
                0 -> {
                    result_type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    scoreDisplay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    // An explicit null for a non-null property throws the exception built by
                    // Util.unexpectedNull; only an absent key falls back to the default.
                    score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score",
                        "score", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    pron = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pron",
                        "pron", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    fluency = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fluency",
                        "fluency", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    integrity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "integrity", "integrity", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    isRaw = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRaw",
                        "isRaw", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    detail = nullableMutableListOfDetailAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    enginetype = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    localpath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    audiopath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    exerciseIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "exerciseIndex", "exerciseIndex", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    isEnglishLesson = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEnglishLesson", "isEnglishLesson", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    wavetime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "wavetime", "wavetime", reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    batchId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchId",
                        "batchId", reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                -1 -> {
                    // Both the name and its value must be skipped to keep the reader positioned at
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 starts with all 32 bits set, and the 17 fields clear bits 0 to 16, so 0xfffe0000
        // means every field was present; if only score was missing, the mask would be 0xfffe0008
        // and this check would fail.
        if (mask0 == 0xfffe0000.toInt()) {
            return EvalResult(
                result_type = result_type,
                content = content,
                scoreDisplay = scoreDisplay,
                score = score,
                pron = pron,
                fluency = fluency,
                integrity = integrity,
                isRaw = isRaw,
                detail = detail,
                enginetype = enginetype,
                url = url,
                localpath = localpath,
                audiopath = audiopath,
                exerciseIndex = exerciseIndex,
                isEnglishLesson = isEnglishLesson,
                wavetime = wavetime,
                batchId = batchId
            )
        }
        // Some properties were absent: use the synthetic constructor that fills in their defaults
        val localConstructor: Constructor<EvalResult> = this.constructorRef
            ?: EvalResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, List::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Each set bit in the mask tells the synthetic constructor to replace that argument with
        // its declared default, and the trailing null fills the marker parameter that sets this
        // constructor apart from the ordinary one.
        return localConstructor.newInstance(
            result_type,
            content,
            scoreDisplay,
            score,
            pron,
            fluency,
            integrity,
            isRaw,
            detail,
            enginetype,
            url,
            localpath,
            audiopath,
            exerciseIndex,
            isEnglishLesson,
            wavetime,
            batchId,
            mask0,
            null
        )
    }

    /**
     * Rejects a null value outright, so this adapter alone cannot write a top-level JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: EvalResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fields are written unconditionally, in the same order as the options list; for null
        // strings or a null detail, whether the name appears depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("result_type")
        nullableStringAdapter.toJson(writer, value_.result_type)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("scoreDisplay")
        nullableStringAdapter.toJson(writer, value_.scoreDisplay)
        writer.name("score")
        floatAdapter.toJson(writer, value_.score)
        writer.name("pron")
        floatAdapter.toJson(writer, value_.pron)
        writer.name("fluency")
        floatAdapter.toJson(writer, value_.fluency)
        writer.name("integrity")
        floatAdapter.toJson(writer, value_.integrity)
        writer.name("isRaw")
        booleanAdapter.toJson(writer, value_.isRaw)
        writer.name("detail")
        nullableMutableListOfDetailAdapter.toJson(writer, value_.detail)
        writer.name("enginetype")
        nullableStringAdapter.toJson(writer, value_.enginetype)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("localpath")
        nullableStringAdapter.toJson(writer, value_.localpath)
        writer.name("audiopath")
        nullableStringAdapter.toJson(writer, value_.audiopath)
        writer.name("exerciseIndex")
        intAdapter.toJson(writer, value_.exerciseIndex)
        writer.name("isEnglishLesson")
        booleanAdapter.toJson(writer, value_.isEnglishLesson)
        writer.name("wavetime")
        longAdapter.toJson(writer, value_.wavetime)
        writer.name("batchId")
        longAdapter.toJson(writer, value_.batchId)
        writer.endObject()
    }
}
