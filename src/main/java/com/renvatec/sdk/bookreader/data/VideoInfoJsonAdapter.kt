/*
 * Converts VideoInfo to and from a JSON object with thirteen keys, using one shared Moshi adapter
 * per value type. fromJson matches each key against options by position, stores the value in a
 * local and clears that field's bit in a mask. At the end, the mask picks one of two constructors.
 * The plain constructor is used when every key was present; otherwise Kotlin's default-argument
 * constructor is used, so missing keys fall back to VideoInfo's defaults. toJson writes every
 * field back under the same keys. The constructor lookup for the default path is cached in
 * constructorRef across calls.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoInfo>() {
    /**
     * selectName returns a name's position in this list, so the order here must match the when
     * branches in fromJson and the bit each branch clears. For example, position 3, video_right,
     * clears bit 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "video_id",
            "video_name",
            "video_url",
            "video_right",
            "video_bottom",
            "video_top",
            "video_left",
            "video_left_px",
            "video_top_px",
            "video_height_px",
            "video_width_px",
            "video_duration",
            "relatedTracks",
        )

    /**
     * Each value type gets one adapter, which every field of that type shares; the name passed is
     * only the first field that uses it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "video_id",
        )

    /**
     * Accepts JSON null, so video_name and video_url are read without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "video_name",
        )

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(
            Float::class.java,
            emptySet(),
            "video_right",
        )

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.java,
            emptySet(),
            "video_duration",
        )

    /**
     * Built from a parameterized type so that Moshi decodes each element with the adapter it
     * resolves for TrackInfo.
     */
    private val mutableListOfTrackInfoAdapter: JsonAdapter<MutableList<TrackInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                TrackInfo::class.java,
            ),
            emptySet(),
            "relatedTracks",
        )

    /**
     * Holds the default-argument constructor once the first read that lacks a key has found it. It
     * is volatile so other threads see the stored value. Two threads may both do the lookup, and
     * either result works, so no lock is taken.
     */
    @Volatile
    @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
    private var constructorRef: Constructor<VideoInfo>? = null

    /**
     * A key that is absent takes VideoInfo's default, while a key present with JSON null throws
     * for every field except video_name and video_url. Unknown keys are skipped. A repeated key
     * keeps its last value, since clearing a bit twice changes nothing.
     */
    override fun fromJson(reader: JsonReader): VideoInfo {
        // These starting values only matter on the default path, where the field's set mask bit
        // makes the constructor ignore them.
        var video_id: Int? = 0
        var video_name: String? = null
        var video_url: String? = null
        var video_right: Float? = 0f
        var video_bottom: Float? = 0f
        var video_top: Float? = 0f
        var video_left: Float? = 0f
        var video_left_px: Int? = 0
        var video_top_px: Int? = 0
        var video_height_px: Int? = 0
        var video_width_px: Int? = 0
        var video_duration: Double? = 0.0
        var relatedTracks: MutableList<TrackInfo>? = null
        // All 32 bits start set. Each field read clears its own bit, from bit 0 for video_id up to
        // bit 12 for relatedTracks.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here instead of falling back to the default; only an
                    // absent key leaves the bit set.
                    video_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_id",
                        "video_id",
                        reader,
                    )
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here stores null and still clears the bit, so VideoInfo receives
                    // null rather than its default.
                    video_name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    video_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    video_right = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_right",
                        "video_right",
                        reader,
                    )
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    video_bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_bottom",
                        "video_bottom",
                        reader,
                    )
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    video_top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_top",
                        "video_top",
                        reader,
                    )
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    video_left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_left",
                        "video_left",
                        reader,
                    )
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    video_left_px = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_left_px",
                        "video_left_px",
                        reader,
                    )
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    video_top_px = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_top_px",
                        "video_top_px",
                        reader,
                    )
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    video_height_px = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_height_px",
                        "video_height_px",
                        reader,
                    )
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    video_width_px = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_width_px",
                        "video_width_px",
                        reader,
                    )
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    video_duration = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "video_duration",
                        "video_duration",
                        reader,
                    )
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    // Unlike the two strings, relatedTracks rejects JSON null, so the cast on the
                    // all-present path below cannot fail.
                    relatedTracks = mutableListOfTrackInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("relatedTracks", "relatedTracks", reader)
                    mask = mask and 0xffffefff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 has bits 0 to 12 clear and the rest set, so it matches only when all thirteen
        // keys were read. The non-null assertions below hold because each of those branches stored
        // a non-null value.
        if (mask == 0xffffe000.toInt()) {
            return VideoInfo(
                video_id!!,
                video_name,
                video_url,
                video_right!!,
                video_bottom!!,
                video_top!!,
                video_left!!,
                video_left_px!!,
                video_top_px!!,
                video_height_px!!,
                video_width_px!!,
                video_duration!!,
                relatedTracks as MutableList<TrackInfo>,
            )
        } else {
            // Kotlin's default-argument constructor takes the thirteen fields, then an int mask in
            // which a set bit makes that parameter use its default, then a marker. Example: JSON
            // with only video_id and video_url gives mask 0xfffffffa. Bits 1 and 3 to 12 are set,
            // so video_name, the four floats, the four pixel ints, video_duration and
            // relatedTracks take VideoInfo's defaults.
            val localConstructor: Constructor<VideoInfo> =
                this.constructorRef ?: VideoInfo::class.java
                    .getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType,
                        MutableList::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                video_id,
                video_name,
                video_url,
                video_right,
                video_bottom,
                video_top,
                video_left,
                video_left_px,
                video_top_px,
                video_height_px,
                video_width_px,
                video_duration,
                relatedTracks,
                mask,
                null,
            )
        }
    }

    /**
     * Writes every field in the same order as options. Whether a null video_name or video_url
     * appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: VideoInfo?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video_id")
        intAdapter.toJson(writer, value_.video_id)
        writer.name("video_name")
        nullableStringAdapter.toJson(writer, value_.video_name)
        writer.name("video_url")
        nullableStringAdapter.toJson(writer, value_.video_url)
        writer.name("video_right")
        floatAdapter.toJson(writer, value_.video_right)
        writer.name("video_bottom")
        floatAdapter.toJson(writer, value_.video_bottom)
        writer.name("video_top")
        floatAdapter.toJson(writer, value_.video_top)
        writer.name("video_left")
        floatAdapter.toJson(writer, value_.video_left)
        writer.name("video_left_px")
        intAdapter.toJson(writer, value_.video_left_px)
        writer.name("video_top_px")
        intAdapter.toJson(writer, value_.video_top_px)
        writer.name("video_height_px")
        intAdapter.toJson(writer, value_.video_height_px)
        writer.name("video_width_px")
        intAdapter.toJson(writer, value_.video_width_px)
        writer.name("video_duration")
        doubleAdapter.toJson(writer, value_.video_duration)
        writer.name("relatedTracks")
        mutableListOfTrackInfoAdapter.toJson(writer, value_.relatedTracks)
        writer.endObject()
    }

    /**
     * Names the adapter and its target type, for debugging and error messages.
     */
    @Suppress("ktlint")
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("VideoInfo").append(')')
        }
}
