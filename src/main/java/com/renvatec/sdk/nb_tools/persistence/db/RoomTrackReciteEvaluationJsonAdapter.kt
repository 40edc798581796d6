/*
 * Converts RoomTrackReciteEvaluation objects to and from JSON with Moshi. fromJson reads keys in
 * any order into local variables, builds the object through a constructor that takes the five key
 * fields, then assigns the remaining fields through their setters. toJson writes all fifteen keys
 * in one fixed order. Sub-adapters are taken from the Moshi instance once, at construction, and
 * reused on every call; the only state that changes afterwards is the cached reflective
 * constructor.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomTrackReciteEvaluationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomTrackReciteEvaluation>() {
    /**
     * selectName returns a key's index in this list, so userId is 0 and track_text is 14;
     * reordering the list means renumbering every branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId",
        "bookId", "pageId", "track_id", "sub_track_id", "audio_url", "batchId", "detail", "fluency",
        "integrity", "local_path", "pron", "score", "timestamp", "track_text")

    /**
     * Shared by all string keys that may not be null; a JSON null read through it returns null,
     * which fromJson turns into an unexpectedNull error naming the key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "userId")

    /**
     * Primitive long adapter used for pageId, batchId and timestamp, which follow the same rule
     * that null is an error.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "pageId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "track_id")

    /**
     * Accepts JSON null, so audio_url, local_path and track_text can be set to null explicitly.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "audio_url")

    private val nullableListOfEvaluationDetailAdapter: JsonAdapter<List<EvaluationDetail>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EvaluationDetail::class.java),
            emptySet(), "detail")

    /**
     * Boxed Int adapter, so fluency, integrity, pron and score may be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "fluency")

    /**
     * Caches the constructor that takes a defaults bitmask, so the reflective lookup happens once
     * per adapter; volatile makes a cached value visible to other threads, and concurrent first
     * calls may each look it up, with the last write kept.
     */
    @Volatile
    private var constructorRef: Constructor<RoomTrackReciteEvaluation>? = null

    override fun fromJson(reader: JsonReader): RoomTrackReciteEvaluation {
        var userId: String? = null
        var bookId: String? = null
        var pageId: Long? = null
        var track_id: Int? = null
        var sub_track_id: Int? = null
        var audio_url: String? = null
        // Each Set flag separates a key that is absent from one sent as null, because both leave
        // the value variable null.
        var audio_urlSet: Boolean = false
        var batchId: Long? = null
        var detail: List<EvaluationDetail>? = null
        var detailSet: Boolean = false
        var fluency: Int? = null
        var fluencySet: Boolean = false
        var integrity: Int? = null
        var integritySet: Boolean = false
        var local_path: String? = null
        var local_pathSet: Boolean = false
        var pron: Int? = null
        var pronSet: Boolean = false
        var score: Int? = null
        var scoreSet: Boolean = false
        var timestamp: Long? = null
        var track_text: String? = null
        var track_textSet: Boolean = false
        // Bit 0 stands for userId, the only constructor parameter here that may be defaulted; a
        // set bit means the constructor should use its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "userId", reader)
                    }
                    // Clearing bit 0 of -1 gives 0xFFFFFFFE, the value tested after the loop to
                    // detect that userId was supplied.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    bookId = stringAdapter.fromJson(reader)
                    if (bookId == null) {
                        throw Util.unexpectedNull("bookId", "bookId", reader)
                    }
                }
                2 -> {
                    pageId = longAdapter.fromJson(reader)
                    if (pageId == null) {
                        throw Util.unexpectedNull("pageId", "pageId", reader)
                    }
                }
                3 -> {
                    track_id = intAdapter.fromJson(reader)
                    if (track_id == null) {
                        throw Util.unexpectedNull("track_id", "track_id", reader)
                    }
                }
                4 -> {
                    sub_track_id = intAdapter.fromJson(reader)
                    if (sub_track_id == null) {
                        throw Util.unexpectedNull("sub_track_id", "sub_track_id", reader)
                    }
                }
                5 -> {
                    audio_url = nullableStringAdapter.fromJson(reader)
                    audio_urlSet = true
                }
                6 -> {
                    batchId = longAdapter.fromJson(reader)
                    if (batchId == null) {
                        throw Util.unexpectedNull("batchId", "batchId", reader)
                    }
                }
                7 -> {
                    detail = nullableListOfEvaluationDetailAdapter.fromJson(reader)
                    detailSet = true
                }
                8 -> {
                    fluency = nullableIntAdapter.fromJson(reader)
                    fluencySet = true
                }
                9 -> {
                    integrity = nullableIntAdapter.fromJson(reader)
                    integritySet = true
                }
                10 -> {
                    local_path = nullableStringAdapter.fromJson(reader)
                    local_pathSet = true
                }
                11 -> {
                    pron = nullableIntAdapter.fromJson(reader)
                    pronSet = true
                }
                12 -> {
                    score = nullableIntAdapter.fromJson(reader)
                    scoreSet = true
                }
                13 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                14 -> {
                    track_text = nullableStringAdapter.fromJson(reader)
                    track_textSet = true
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<RoomTrackReciteEvaluation>? = constructorRef
        // If userId was read, the mask is exactly 0xFFFFFFFE and the plain constructor is called;
        // otherwise the mask stays -1 and the reflective path lets the constructor fill in
        // userId's default.
        val result: RoomTrackReciteEvaluation = if (mask0 == 0xfffffffe.toInt()) {
            RoomTrackReciteEvaluation(
                userId = userId ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                pageId = pageId ?: throw Util.missingProperty("pageId", "pageId", reader),
                track_id = track_id ?: throw Util.missingProperty("track_id", "track_id", reader),
                sub_track_id = sub_track_id ?: throw Util.missingProperty("sub_track_id",
                    "sub_track_id", reader)
            )
        } else {
            // Parameter types are userId, bookId, pageId, track_id, sub_track_id, then the int
            // mask and the marker; this list has to match the order of the arguments passed to
            // newInstance below.
            val constructorToUse = localConstructor ?:
                    RoomTrackReciteEvaluation::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // userId is passed as null here; the set bit 0 in mask0 makes the constructor ignore
            // it and use the default instead.
            constructorToUse.newInstance(
                userId,
                bookId ?: throw Util.missingProperty("bookId",
                    "bookId", reader),
                pageId ?: throw Util.missingProperty("pageId",
                    "pageId", reader),
                track_id ?: throw Util.missingProperty("track_id",
                    "track_id", reader),
                sub_track_id ?: throw Util.missingProperty("sub_track_id",
                    "sub_track_id", reader),
                mask0,
                null)
        }
        // Nullable fields are assigned only when their key appeared, so an absent key keeps
        // whatever the constructor set, while an explicit null overwrites it.
        if (audio_urlSet) result.audio_url = audio_url
        // batchId cannot be null once read, so a null here only means the key was absent, and the
        // existing value is kept; timestamp below works the same way.
        result.batchId = batchId ?: result.batchId
        if (detailSet) result.detail = detail
        if (fluencySet) result.fluency = fluency
        if (integritySet) result.integrity = integrity
        if (local_pathSet) result.local_path = local_path
        if (pronSet) result.pron = pron
        if (scoreSet) result.score = score
        result.timestamp = timestamp ?: result.timestamp
        if (track_textSet) result.track_text = track_text
        return result
    }

    /**
     * Writes every property, including nulls, in the order of the options list, so fromJson can
     * read the output back.
     */
    override fun toJson(writer: JsonWriter, value_: RoomTrackReciteEvaluation?) {
        // A null value raises IllegalArgumentException; callers that need to write null must wrap
        // this adapter with nullSafe.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("bookId")
        stringAdapter.toJson(writer, value_.bookId)
        writer.name("pageId")
        longAdapter.toJson(writer, value_.pageId)
        writer.name("track_id")
        intAdapter.toJson(writer, value_.track_id)
        writer.name("sub_track_id")
        intAdapter.toJson(writer, value_.sub_track_id)
        writer.name("audio_url")
        nullableStringAdapter.toJson(writer, value_.audio_url)
        writer.name("batchId")
        longAdapter.toJson(writer, value_.batchId)
        writer.name("detail")
        nullableListOfEvaluationDetailAdapter.toJson(writer, value_.detail)
        writer.name("fluency")
        nullableIntAdapter.toJson(writer, value_.fluency)
        writer.name("integrity")
        nullableIntAdapter.toJson(writer, value_.integrity)
        writer.name("local_path")
        nullableStringAdapter.toJson(writer, value_.local_path)
        writer.name("pron")
        nullableIntAdapter.toJson(writer, value_.pron)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value_.score)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("track_text")
        nullableStringAdapter.toJson(writer, value_.track_text)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomTrackReciteEvaluation)"
}
