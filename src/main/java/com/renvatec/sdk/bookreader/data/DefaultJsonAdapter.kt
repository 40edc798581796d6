/*
 * Converts Default objects to and from JSON with Moshi, decoding all three ids through one shared
 * Int adapter. fromJson records in a bitmask which keys appeared. It uses the plain constructor
 * when all three did; otherwise it uses a synthetic default-argument constructor, found once by
 * reflection and cached in a volatile field. toJson always writes all three keys.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Default>() {
    @Volatile
    private var constructorRef: Constructor<Default>? = null

    /**
     * This order fixes the selectName indices 0 to 2 that the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "default_page_id",
        "guide_track_id",
        "guide_video_id"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "default_page_id"
    )

    override fun fromJson(reader: JsonReader): Default {
        var default_page_id: Int = 0
        var guide_track_id: Int = 0
        var guide_video_id: Int = 0
        // A cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws via Util.unexpectedNull; a repeated key
                    // overwrites the earlier value.
                    default_page_id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("default_page_id", "default_page_id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    guide_track_id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("guide_track_id", "guide_track_id", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    guide_video_id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("guide_video_id", "guide_video_id", reader)
                    mask = mask and 0x4.inv()
                }
                -1 -> {
                    // An unknown key is skipped as name and value together, so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is ~0x7, meaning all three bits are cleared. For example, JSON with only
        // guide_track_id gives mask ~0x2 = -3, so the reflective path supplies defaults for the
        // other two ids; since those defaults are 0, the values match the starting locals.
        if (mask == -8) {
            return Default(
                default_page_id = default_page_id, guide_track_id = guide_track_id, guide_video_id = guide_video_id
            )
        }
        // The signature lists three Int parameters, then the Int mask, then the marker; the lookup
        // runs only while the cache is empty.
        val constructor = constructorRef ?: Default::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(default_page_id, guide_track_id, guide_video_id, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Default?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default_page_id")
        intAdapter.toJson(writer, value.default_page_id)
        writer.name("guide_track_id")
        intAdapter.toJson(writer, value.guide_track_id)
        writer.name("guide_video_id")
        intAdapter.toJson(writer, value.guide_video_id)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Default)"
    }
}
