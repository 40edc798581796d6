/*
 * Moshi adapter for ClassZone. Every field is nullable, so JSON null is accepted for any key, and
 * missing keys fall back to null defaults. fromJson clears one mask bit per key it reads. With all
 * six keys present it calls the primary constructor; otherwise it uses the cached reflective
 * default-arguments constructor. action goes through whatever adapter moshi resolves for
 * JSONObject qualified with JsonJSONObject.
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

class ClassZoneJsonAdapter(moshi: Moshi) : JsonAdapter<ClassZone>() {
    /**
     * The position in this list is the index selectName returns, so it must match the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "title", "coin_number",
        "icon", "pop_text", "action")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType gives the boxed Integer adapter, so a JSON null coin_number yields null
     * instead of throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "coin_number")

    /**
     * The qualifier set makes moshi pick the adapter registered for JsonJSONObject rather than one
     * for a plain JSONObject.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter(JSONObject::class.java, setOf(JsonJSONObject()), "action")

    @Volatile
    private var constructorRef: Constructor<ClassZone>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ClassZone)"

    override fun fromJson(reader: JsonReader): ClassZone? {
        reader.beginObject()
        // Bit i of mask stays set while key i is absent.
        var mask = -1
        var name: String? = null
        var title: String? = null
        var coin_number: Int? = null
        var icon: String? = null
        var pop_text: String? = null
        var action: JSONObject? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> { // name
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> { // title
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> { // coin_number
                    coin_number = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> { // icon
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> { // pop_text
                    pop_text = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> { // action
                    action = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with bits 0 to 5 cleared, meaning all six keys were present, even if
        // some of their values were null.
        if (mask == 0xffffffc0.toInt()) {
            // All parameters present, use the primary constructor
            return ClassZone(name = name, title = title, coin_number = coin_number, icon = icon,
                pop_text = pop_text, action = action)
        } else {
            // Missing parameters, use the synthetic constructor with Kotlin default params handling
            var constructorRef = constructorRef
            if (constructorRef == null) {
                // This parameter list mirrors the six fields plus the Int mask and the marker, so
                // it must change whenever ClassZone's primary constructor does.
                constructorRef = ClassZone::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, JSONObject::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // For example, {"name":"a"} leaves mask 0xfffffffe, so the other five fields take
            // their null defaults.
            return constructorRef.newInstance(name, title, coin_number, icon, pop_text,
                action, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ClassZone?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null value is written as JSON null only if the writer's serializeNulls is on;
        // otherwise Moshi drops that name along with the null.
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("coin_number")
        nullableIntAdapter.toJson(writer, value_.coin_number)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("pop_text")
        nullableStringAdapter.toJson(writer, value_.pop_text)
        writer.name("action")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
