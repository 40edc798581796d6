/*
 * Converts QiweiBean to and from JSON with Moshi. fromJson matches each key to its position in
 * options and clears one bit of a mask per key it finds. toJson writes every property back under
 * the same names. If any key is missing, the bean is built through Kotlin's synthetic defaults
 * constructor, which is found by reflection and cached in constructorRef.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.json.JSONObject

class QiweiBeanJsonAdapter(moshi: Moshi) : JsonAdapter<QiweiBean>() {
    /**
     * Each key's position here is the index selectName returns, and that index n owns mask bit 1
     * shl n: "interval" is index 5 and bit 0x20. Reordering the keys means changing both the
     * branches and the masks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "trigger",
            "sub_source", "rightbtn", "show_close", "interval", "list")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * This adapter is looked up with the JsonJSONObject qualifier, so Moshi must have a JSONObject
     * adapter registered under that qualifier. The lookup runs when this adapter is constructed.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
            moshi.adapter(JSONObject::class.java,
            setOf(JsonJSONObject()), "trigger")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "show_close")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "interval")

    private val nullableListOfQiweiDetailAdapter: JsonAdapter<List<QiweiDetail>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, QiweiDetail::class.java), emptySet(), "list")

    /**
     * Caches the reflective constructor so later parses skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<QiweiBean>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(QiweiBean)"
    }

    override fun fromJson(reader: JsonReader): QiweiBean? {
        reader.beginObject()
        var message: String? = null
        var trigger: JSONObject? = null
        var sub_source: String? = null
        var rightbtn: String? = null
        // It starts as false rather than null, so the show_close!! below cannot fail.
        var show_close: Boolean? = false
        var interval: Int? = null
        var list: List<QiweiDetail>? = null
        // Every bit starts set, and a bit that is still set marks a property whose key never
        // appeared.
        var mask1 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 1.inv()
                }
                1 -> {
                    trigger = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    sub_source = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                3 -> {
                    rightbtn = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                4 -> {
                    show_close = booleanAdapter.fromJson(reader)
                    if (show_close == null) {
                        // show_close is non-null, so an explicit JSON null throws here, naming the
                        // field and the reader path.
                        val _tmp = Util.unexpectedNull("show_close", "show_close", reader)
                        throw _tmp
                    }
                    mask1 = mask1 and (0x10).inv()
                }
                5 -> {
                    interval = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (0x20).inv()
                }
                6 -> {
                    list = nullableListOfQiweiDetailAdapter.fromJson(reader)
                    mask1 = mask1 and (0x40).inv()
                }
            }
        }
        reader.endObject()
        // every one of the seven fields was present
        if (mask1 == (0x7f).inv()) {
            // A repeated key overwrites the earlier value and clears the same bit again, so
            // duplicate keys do not change this test.
            return QiweiBean(message, trigger, sub_source, rightbtn, show_close!!,
                    interval, list)
        }
        @Suppress("RemoveExplicitTypeArguments")
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The parameters are the seven property types followed by the int mask and
            // DefaultConstructorMarker, which is the shape Kotlin gives the synthetic constructor
            // for default arguments.
            constructorRef = QiweiBean::class.java.getDeclaredConstructor(String::class
                    .java, JSONObject::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // For example, JSON with only message and list clears bits 0x01 and 0x40. Bits 0x02
        // through 0x20 stay set, so trigger, sub_source, rightbtn, show_close and interval take
        // their defaults. The trailing null fills the marker slot.
        return constructorRef.newInstance(message, trigger, sub_source, rightbtn, show_close,
                interval, list, mask1, null)
    }

    override fun toJson(writer: JsonWriter, value: QiweiBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and null values are passed to the field
        // adapters unchanged.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("trigger")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.trigger)
        writer.name("sub_source")
        nullableStringAdapter.toJson(writer, value.sub_source)
        writer.name("rightbtn")
        nullableStringAdapter.toJson(writer, value.rightbtn)
        writer.name("show_close")
        booleanAdapter.toJson(writer, value.show_close)
        writer.name("interval")
        nullableIntAdapter.toJson(writer, value.interval)
        writer.name("list")
        nullableListOfQiweiDetailAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
