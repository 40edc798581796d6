/*
 * Converts SimpleEvaluationResult to and from a JSON object with Moshi, taking one per-type
 * adapter from the Moshi instance at construction and reusing it for each field of that type.
 * Reading walks the object's names and matches them against a fixed name table. It collects the
 * values in locals and then builds the result. Unknown names are skipped, and page is neither read
 * nor written. Writing emits every field except page in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection", "KotlinConstantConditions", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class SimpleEvaluationResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SimpleEvaluationResult>() {
    /**
     * The position of each name here is the index that selectName returns, so this list must stay
     * in step with the branches in fromJson; reordering one without the other assigns values to
     * the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("trackMode", "trackId", "evaluationId", "content", "score", "pron", "fluency", "integrity", "detail", "localPath", "audioUrl", "isNewResult", "error", "originalEvalResult")

    private val trackModeAdapter: JsonAdapter<TrackMode> = moshi.adapter<TrackMode>(TrackMode::class.java, emptySet(), "trackMode")

    /**
     * This one nullable string adapter serves all six string fields, and floatAdapter likewise
     * serves score, pron, fluency and integrity.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "trackId")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType, emptySet(), "score")

    private val nullableMutableListOfSimpleDetailAdapter: JsonAdapter<MutableList<SimpleDetail>?> = moshi.adapter<MutableList<SimpleDetail>?>(Types.newParameterizedType(MutableList::class.java, SimpleDetail::class.java), emptySet(), "detail")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "isNewResult")

    private val nullableCustomExceptionAdapter: JsonAdapter<CustomException?> = moshi.adapter<CustomException?>(CustomException::class.java, emptySet(), "error")

    /**
     * Fields absent from the JSON keep the defaults set below, which match the data class
     * defaults: null for objects, 0 for scores and false for isNewResult. Only trackMode is
     * required.
     */
    override fun fromJson(reader: JsonReader): SimpleEvaluationResult {
        var trackMode: TrackMode? = null
        var trackId: String? = null
        var evaluationId: String? = null
        var content: String? = null
        var score: Float = 0f
        var pron: Float = 0f
        var fluency: Float = 0f
        var integrity: Float = 0f
        var detail: MutableList<SimpleDetail>? = null
        var localPath: String? = null
        var audioUrl: String? = null
        var isNewResult: Boolean? = false
        var error: CustomException? = null
        var originalEvalResult: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options give -1, and both the name and its value are skipped,
                    // so extra keys in the input, including a page key, are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    trackMode = trackModeAdapter.fromJson(reader)
                    // An explicit JSON null for trackMode fails here, and a missing trackMode key
                    // fails after the loop.
                    if (trackMode == null) {
                        throw Util.unexpectedNull("trackMode", "trackMode", reader)
                    }
                }

                1 -> trackId = nullableStringAdapter.fromJson(reader)
                2 -> evaluationId = nullableStringAdapter.fromJson(reader)
                3 -> content = nullableStringAdapter.fromJson(reader)
                // Score fields may be omitted and then stay 0, but an explicit null is rejected
                // because the data class holds non-null floats; for example {"score": null}
                // throws, while {} yields score 0.
                4 -> score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "score",
                    "score",
                    reader
                )
                5 -> pron = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pron",
                    "pron",
                    reader
                )
                6 -> fluency = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fluency",
                    "fluency",
                    reader
                )
                7 -> integrity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "integrity",
                    "integrity",
                    reader
                )
                8 -> detail = nullableMutableListOfSimpleDetailAdapter.fromJson(reader)
                9 -> localPath = nullableStringAdapter.fromJson(reader)
                10 -> audioUrl = nullableStringAdapter.fromJson(reader)
                // isNewResult follows the same rule: when absent it stays false, and an explicit
                // null throws.
                11 -> isNewResult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isNewResult",
                    "isNewResult",
                    reader
                )
                12 -> error = nullableCustomExceptionAdapter.fromJson(reader)
                13 -> originalEvalResult = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are passed by name and page is not among them, so the built object keeps page
        // at its default null.
        return if(trackMode!=null){
            SimpleEvaluationResult(
                trackMode = trackMode,
                trackId = trackId,
                evaluationId = evaluationId,
                content = content,
                score = score,
                pron = pron,
                fluency = fluency,
                integrity = integrity,
                detail = detail,
                localPath = localPath,
                audioUrl = audioUrl,
                isNewResult = isNewResult ?: false,
                error = error,
                originalEvalResult = originalEvalResult
            )
        } else {
           // Reached when no trackMode key appeared; for example the input {"score": 1} throws
           // here instead of returning a result.
           throw Util.missingProperty("trackMode", "trackMode", reader)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: SimpleEvaluationResult?
    ) {
        // A null value is refused rather than written as JSON null; callers that need null
        // handling wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are handed to their adapters even when null, and whether those entries
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("trackMode")
        trackModeAdapter.toJson(writer, value.trackMode)
        writer.name("trackId")
        nullableStringAdapter.toJson(writer, value.trackId)
        writer.name("evaluationId")
        nullableStringAdapter.toJson(writer, value.evaluationId)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("score")
        floatAdapter.toJson(writer, value.score)
        writer.name("pron")
        floatAdapter.toJson(writer, value.pron)
        writer.name("fluency")
        floatAdapter.toJson(writer, value.fluency)
        writer.name("integrity")
        floatAdapter.toJson(writer, value.integrity)
        writer.name("detail")
        nullableMutableListOfSimpleDetailAdapter.toJson(writer, value.detail)
        writer.name("localPath")
        nullableStringAdapter.toJson(writer, value.localPath)
        writer.name("audioUrl")
        nullableStringAdapter.toJson(writer, value.audioUrl)
        writer.name("isNewResult")
        booleanAdapter.toJson(writer, value.isNewResult)
        writer.name("error")
        nullableCustomExceptionAdapter.toJson(writer, value.error)
        writer.name("originalEvalResult")
        nullableStringAdapter.toJson(writer, value.originalEvalResult)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SimpleEvaluationResult)"
}
