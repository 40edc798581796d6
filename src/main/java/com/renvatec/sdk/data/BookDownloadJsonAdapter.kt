/*
 * Converts BookDownload to and from JSON with Moshi: one string adapter covers the six text
 * properties and a qualified adapter covers action. fromJson reads keys in any order and records
 * which ones appeared in a bit mask, then picks a constructor from that mask. When every key
 * appeared it calls the primary constructor directly; otherwise it uses the cached reflective
 * defaults constructor. toJson writes all seven names in declaration order.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.json.JSONObject

class BookDownloadJsonAdapter(moshi: Moshi) : JsonAdapter<BookDownload>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the when
     * branches 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_grey", "icon_downloading", "title", "disable_title",
            "downloading_title", "action")

    /**
     * A single adapter serves all six string properties, although it is requested under the name
     * icon.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "icon")

    /**
     * The Moshi instance must supply an adapter for JSONObject carrying the JsonJSONObject
     * qualifier, or building this adapter fails.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(JSONObject::class.java,
            setOf(JsonJSONObject()), "action")

    /**
     * Holds the reflective defaults constructor after its first lookup; concurrent first calls may
     * each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<BookDownload>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BookDownload").append(')')
    }

    override fun fromJson(reader: JsonReader): BookDownload? {
        var icon: String? = null
        var icon_grey: String? = null
        var icon_downloading: String? = null
        var title: String? = null
        var disable_title: String? = null
        var downloading_title: String? = null
        var action: JSONObject? = null
        // A set bit means the matching parameter was absent and keeps its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so it counts as present; a
                    // repeated key overwrites the earlier value.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    icon_grey = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    icon_downloading = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    disable_title = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    downloading_title = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    action = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
            }
        }
        reader.endObject()
        // The seven fields use bits 0 to 6, so clearing all of them from -1 leaves -128; a
        // document holding only title gives -1 and ~8 = -9 and takes the else branch.
        if (mask0 == -128) {
            return BookDownload(
                    icon = icon,
                    icon_grey = icon_grey,
                    icon_downloading = icon_downloading,
                    title = title,
                    disable_title = disable_title,
                    downloading_title = downloading_title,
                    action = action
            )
        } else {
            var localConstructor: Constructor<BookDownload>? = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's synthetic constructor takes the seven properties, the int mask and a
                // marker; each set mask bit makes it use the declared default instead of the
                // passed value.
                localConstructor = BookDownload::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java, JSONObject::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Absent fields are passed as null here and replaced by their defaults according to
            // mask0; null fills the marker parameter.
            return localConstructor!!.newInstance(icon, icon_grey, icon_downloading, title, disable_title, downloading_title, action, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BookDownload?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are handed to the adapters rather than skipped, so whether they appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("icon")
        this.nullableStringAdapter.toJson(writer, value.icon)
        writer.name("icon_grey")
        this.nullableStringAdapter.toJson(writer, value.icon_grey)
        writer.name("icon_downloading")
        this.nullableStringAdapter.toJson(writer, value.icon_downloading)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("disable_title")
        this.nullableStringAdapter.toJson(writer, value.disable_title)
        writer.name("downloading_title")
        this.nullableStringAdapter.toJson(writer, value.downloading_title)
        writer.name("action")
        this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.action)
        writer.endObject()
    }
}
