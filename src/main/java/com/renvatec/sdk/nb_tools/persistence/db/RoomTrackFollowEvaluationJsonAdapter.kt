/*
 * Converts RoomTrackFollowEvaluation objects to and from JSON objects with fifteen named fields.
 * fromJson reads each known name through the matching per-type adapter and records which optional
 * fields it saw. It then builds the object from its five constructor values and assigns the
 * remaining mutable properties only when they were present. A bit mask records whether userId was
 * supplied; when it was not, a constructor that applies the parameter default is found by
 * reflection and cached. toJson writes every field back under the same names.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomTrackFollowEvaluationJsonAdapter(moshi: Moshi) : JsonAdapter<RoomTrackFollowEvaluation>() {

    /**
     * Positions in this list are the indexes selectName returns, so the when branches in fromJson
     * must keep the same order; a name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "bookId", "pageId", "track_id", "sub_track_id", "audio_url", "batchId", "detail", "fluency", "integrity", "local_path", "pron", "score", "timestamp", "track_text")


    /**
     * Shared by userId and bookId; a JSON null read through it comes back as null, which the
     * callers turn into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    /**
     * Primitive long adapter shared by pageId, batchId and timestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "pageId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "track_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "audio_url")

    /**
     * Reads and writes the detail array as a List of EvaluationDetail, or null.
     */
    private val nullableListOfEvaluationDetailAdapter: JsonAdapter<List<EvaluationDetail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, EvaluationDetail::class.java), emptySet(), "detail")

    /**
     * Boxed Int adapter, so fluency, integrity, pron and score can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "fluency")

    @Volatile private var constructorRef: Constructor<RoomTrackFollowEvaluation>? = null

    override fun fromJson(reader: JsonReader): RoomTrackFollowEvaluation {
        // Bit 0 stands for userId, the one constructor parameter with a default. All bits start
        // set (-1) and bit 0 is cleared once userId is read, so a read that includes userId leaves
        // -2, which is 0x1.inv().
        var maskVar = -1
        var userIdVar: String? = null
        var bookIdVar: String? = null
        var pageIdVar: Long? = null
        var trackIdVar: Int? = null
        var subTrackIdVar: Int? = null
        var audioUrlVar: String? = null
        // Each ...Set flag tells an explicit JSON null apart from an absent field: a present null
        // still overwrites the property after construction, while an absent field leaves the value
        // the object was built with.
        var audioUrlVarSet = false
        var batchIdVar: Long? = null
        var detailVar: List<EvaluationDetail>? = null
        var detailVarSet = false
        var fluencyVar: Int? = null
        var fluencyVarSet = false
        var integrityVar: Int? = null
        var integrityVarSet = false
        var localPathVar: String? = null
        var localPathVarSet = false
        var pronVar: Int? = null
        var pronVarSet = false
        var scoreVar: Int? = null
        var scoreVarSet = false
        var timestampVar: Long? = null
        var trackTextVar: String? = null
        var trackTextVarSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userIdVar = stringAdapter.fromJson(reader)
                    // A JSON null for userId is an error, not a request for the default.
                    userIdVar ?: throw Util.unexpectedNull("userId", "userId", reader)
                    // Clear bit 0: userId was supplied, so its default value is not needed.
                    maskVar = maskVar and 0x1.inv()
                }
                // The other four constructor values reject null here and are checked for absence
                // only after the loop.
                1 -> bookIdVar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId", reader)
                2 -> pageIdVar = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageId", "pageId", reader)
                3 -> trackIdVar = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_id", "track_id", reader)
                4 -> subTrackIdVar = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sub_track_id", "sub_track_id", reader)
                5 -> audioUrlVar = nullableStringAdapter.fromJson(reader).also { audioUrlVarSet = true }
                // batchId and timestamp have no flag because null is rejected, so a non-null var
                // already means the field was present.
                6 -> batchIdVar = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("batchId", "batchId", reader)
                7 -> detailVar = nullableListOfEvaluationDetailAdapter.fromJson(reader).also { detailVarSet = true }
                8 -> fluencyVar = nullableIntAdapter.fromJson(reader).also { fluencyVarSet = true }
                9 -> integrityVar = nullableIntAdapter.fromJson(reader).also { integrityVarSet = true }
                10 -> localPathVar = nullableStringAdapter.fromJson(reader).also { localPathVarSet = true }
                11 -> pronVar = nullableIntAdapter.fromJson(reader).also { pronVarSet = true }
                12 -> scoreVar = nullableIntAdapter.fromJson(reader).also { scoreVarSet = true }
                13 -> timestampVar = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                14 -> trackTextVar = nullableStringAdapter.fromJson(reader).also { trackTextVarSet = true }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: RoomTrackFollowEvaluation
        // True only when userId was read; for example, {"userId":"u1",...} turns -1 into -2, which
        // equals 0x1.inv().
        if (maskVar == 0x1.inv()) {
            // All defaulted constructor parameters were present, so call the primary constructor directly.
            result = RoomTrackFollowEvaluation(
                userId = userIdVar as String,
                bookId = bookIdVar
                    ?: throw Util.missingProperty(
                        "bookId",
                        "bookId",
                        reader
                    ),
                pageId = pageIdVar
                    ?: throw Util.missingProperty(
                        "pageId",
                        "pageId",
                        reader
                    ),
                track_id = trackIdVar
                    ?: throw Util.missingProperty(
                        "track_id",
                        "track_id",
                        reader
                    ),
                sub_track_id = subTrackIdVar
                    ?: throw Util.missingProperty(
                        "sub_track_id",
                        "sub_track_id",
                        reader
                    )
            )
        } else {
            // Reached when userId was absent, so bit 0 is still set and the constructor below
            // fills in its default.
            var constructorRefVar = constructorRef
            if (constructorRefVar == null) {
                // The signature is the five parameter types followed by an Int for the mask and
                // the marker type; getDeclaredConstructor throws NoSuchMethodException if no such
                // constructor exists.
                constructorRefVar = RoomTrackFollowEvaluation::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply {
                    constructorRef = this
                }
            }
            // userIdVar is null here and is replaced by the default because its mask bit is set;
            // the trailing null fills the marker slot. A missing required field throws
            // missingProperty before the call is made.
            result = constructorRefVar.newInstance(
                userIdVar,
                bookIdVar
                    ?: throw Util.missingProperty(
                        "bookId",
                        "bookId",
                        reader
                    ),
                pageIdVar
                    ?: throw Util.missingProperty(
                        "pageId",
                        "pageId",
                        reader
                    ),
                trackIdVar
                    ?: throw Util.missingProperty(
                        "track_id",
                        "track_id",
                        reader
                    ),
                subTrackIdVar
                    ?: throw Util.missingProperty(
                        "sub_track_id",
                        "sub_track_id",
                        reader
                    ),
                maskVar,
                null
            )
        }
        // Properties outside the constructor are assigned after the object exists, each one only
        // if its name appeared in the JSON.
        if (audioUrlVarSet) {
            result.audio_url = audioUrlVar
        }
        // An absent batchId keeps whatever value the object set at construction; timestamp below
        // follows the same rule.
        result.batchId = batchIdVar ?: result.batchId
        if (detailVarSet) {
            result.detail = detailVar
        }
        if (fluencyVarSet) {
            result.fluency = fluencyVar
        }
        if (integrityVarSet) {
            result.integrity = integrityVar
        }
        if (localPathVarSet) {
            result.local_path = localPathVar
        }
        if (pronVarSet) {
            result.pron = pronVar
        }
        if (scoreVarSet) {
            result.score = scoreVar
        }
        result.timestamp =  timestampVar ?: result.timestamp
        if (trackTextVarSet) {
            result.track_text = trackTextVar
        }


        return result
    }


    /**
     * Writes all fifteen names in the same order as options; nullable properties go through
     * adapters that accept null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomTrackFollowEvaluation?) {
        // A null object is refused; callers that need null output wrap this adapter with
        // nullSafe().
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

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

    /**
     * Names the adapter and its target class, which helps when Moshi adapters are logged or
     * inspected.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${RoomTrackFollowEvaluation::class.java.simpleName})"
}
