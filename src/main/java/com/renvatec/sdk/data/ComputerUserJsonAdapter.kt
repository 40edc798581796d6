/*
 * Reads and writes ComputerUser as a JSON object with the keys action, icon, title and
 * highlighticon. The action value goes through a JSONObject adapter chosen by the JsonJSONObject
 * qualifier. The three strings share one string adapter. fromJson tracks the keys it sees in the
 * low four bits of mask0. It builds the object directly when all four keys appear and otherwise
 * passes the mask to the cached default-argument constructor. toJson writes the four keys in a
 * fixed order.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import org.json.JSONObject

@Suppress("unused")
class ComputerUserJsonAdapter(moshi: Moshi) : JsonAdapter<ComputerUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("action","icon","title","highlighticon")
    /**
     * Moshi resolves this adapter when the class is constructed, so construction fails unless an
     * adapter for JSONObject with the JsonJSONObject qualifier is registered.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter(JSONObject::class.java, setOf(JsonJSONObject()), "action")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "icon")
    @Volatile
    private var constructorRef: Constructor<ComputerUser>? = null
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ComputerUser {
        var action: JSONObject? = null
        var icon: String? = null
        var title: String? = null
        var highlighticon: String? = null
        // Bits 0 to 3 stand for action, icon, title and highlighticon in that order. A bit still
        // set after the loop marks a missing key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    highlighticon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means all four keys were present. For example, {"title":"x"} ends with mask0
        // at 0xFFFFFFFB, so action, icon and highlighticon take their declared null defaults
        // through the reflective path.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return ComputerUser(
                action = action,
                icon = icon,
                title = title,
                highlighticon = highlighticon
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                // The parameter types must follow the property order, with JSONObject first, then
                // the int mask and the marker.
                localConstructorRef = ComputerUser::class.java.getDeclaredConstructor(
                    JSONObject::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructorRef
            }
            return localConstructorRef.newInstance(action, icon, title, highlighticon, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value: ComputerUser?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The action object is serialized by the qualified adapter, not by Moshi's default
        // handling of JSONObject.
        writer.name("action")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.action)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("highlighticon")
        nullableStringAdapter.toJson(writer, value.highlighticon)
        writer.endObject()
    }
    override fun toString(): String {
        return "GeneratedJsonAdapter(ComputerUser)"
    }
}
