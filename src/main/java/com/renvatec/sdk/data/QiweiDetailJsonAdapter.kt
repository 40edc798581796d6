/*
 * Converts QiweiDetail to and from JSON with Moshi. fromJson clears one mask bit for each known
 * key it reads and skips unknown keys. If all five keys appear, it calls the primary constructor
 * directly; otherwise it uses the cached synthetic defaults constructor. toJson writes all five
 * keys back.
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

class QiweiDetailJsonAdapter(moshi: Moshi) : JsonAdapter<QiweiDetail>() {

    /**
     * Position n in this list is the when branch index and owns mask bit 1 shl n; "tga_event" is
     * index 4 and bit 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message",
            "content_id", "trigger", "rightbtn", "tga_event")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    /**
     * The JSONObject adapter is shared by trigger and tga_event. It needs a JSONObject adapter
     * registered under the JsonJSONObject qualifier.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(
            JSONObject::class.java, setOf(JsonJSONObject()), "trigger")

    @Volatile
    private var constructorRef: Constructor<QiweiDetail>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(QiweiDetail)"
    }

    override fun fromJson(reader: JsonReader): QiweiDetail? {
        reader.beginObject()
        var message: String? = null
        var content_id: String? = null
        var trigger: JSONObject? = null
        var rightbtn: String? = null
        var tga_event: JSONObject? = null
        // All bits start set, and a bit still set after the loop means that key was absent.
        var mask1 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 1.inv()
                }
                1 -> {
                    content_id = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    trigger = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                3 -> {
                    rightbtn = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                4 -> {
                    tga_event = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask1 = mask1 and (0x10).inv()
                }
            }
        }
        reader.endObject()
        // every one of the five fields was present
        if (mask1 == (0x1f).inv()) {
            // All five bits were cleared, so no defaults are needed.
            return QiweiDetail(
                    message, content_id, trigger, rightbtn, tga_event)
        }
        @Suppress("RemoveExplicitTypeArguments")
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The parameters are the five property types, then the mask int and
            // DefaultConstructorMarker.
            constructorRef = QiweiDetail::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, JSONObject::class.java, String::class.java,
                    JSONObject::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // For example, JSON with only content_id clears bit 0x02. Bits 0x01, 0x04, 0x08 and 0x10
        // stay set, so message, trigger, rightbtn and tga_event take their declared defaults
        // (null). The final null fills the marker slot.
        return constructorRef.newInstance(message, content_id, trigger, rightbtn, tga_event,
                mask1, null)
    }

    override fun toJson(writer: JsonWriter, value: QiweiDetail?) {
        // A null bean is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("content_id")
        nullableStringAdapter.toJson(writer, value.content_id)
        writer.name("trigger")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.trigger)
        writer.name("rightbtn")
        nullableStringAdapter.toJson(writer, value.rightbtn)
        writer.name("tga_event")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.tga_event)
        writer.endObject()
    }
}
