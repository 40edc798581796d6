/*
 * Converts BottomButton to and from a JSON object with eleven keys using Moshi. Ten keys hold
 * nullable values: action, a JSONObject read through the adapter picked by the JsonJSONObject
 * qualifier, and nine strings that share one String adapter; show_tips is a non-null Boolean.
 * fromJson records which keys it met in a bitmask and, like toJson, follows the key order fixed in
 * options. A default-argument constructor is looked up by reflection on the first read that misses
 * a key and is then cached for later calls.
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

@Suppress(
    "unused",
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "LocalVariableName",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "MemberVisibilityCanBePrivate",
    "RemoveRedundantQualifierName",
    "CanBeVal",
    "RedundantSemicolon",
    "ObjectLiteralToLambda",
    "LocalVariableName",
    "LocalVariableName",
    "ClassName",
    "RemoveExplicitTypeArguments",
    "PrivatePropertyName",
    "LocalVariableName",
    "FunctionName",
    "PropertyName",
)
internal class BottomButtonJsonAdapter(moshi: Moshi) : JsonAdapter<BottomButton>() {
    /**
     * Index i here is when-branch i and mask bit 1 shl i; all three must change together if a key
     * is added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action",
            "book_id",
            "icon",
            "command",
            "url",
            "icon_hl",
            "icon_grey",
            "title",
            "update_time",
            "vip_icon",
            "show_tips")

    /**
     * Passing the JsonJSONObject qualifier makes Moshi return the adapter registered for
     * JSONObject with that annotation, not an unqualified one.
     */
    private val actionAdapter: JsonAdapter<JSONObject?> = moshi.adapter(JSONObject::class.java,
            setOf(JsonJSONObject()), "action")

    /**
     * One String adapter serves all nine String properties; book_id is only the name it was
     * requested under.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "book_id")

    /**
     * Boolean::class.java is the primitive boolean class, matching the non-null show_tips
     * property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "show_tips")

    @Volatile
    private var constructorRef: Constructor<BottomButton>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BottomButton").append(')')
    }

    /**
     * Reads one JSON object into locals, then uses the primary constructor if all eleven keys were
     * seen, otherwise the default-argument constructor so absent properties get their declared
     * defaults.
     */
    override fun fromJson(reader: JsonReader): BottomButton {
        var action: JSONObject? = null
        var book_id: String? = null
        var icon: String? = null
        var command: String? = null
        var url: String? = null
        var icon_hl: String? = null
        var icon_grey: String? = null
        var title: String? = null
        var update_time: String? = null
        var vip_icon: String? = null
        // Starts as false only so the local is non-null; if show_tips is absent its bit stays set
        // and the constructor applies the property's own default instead.
        var show_tips: Boolean? = false
        // Example: {"title":"x","show_tips":true} clears bits 0x80 and 0x400, leaving mask0 =
        // ~0x480, so the default-argument path runs.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: skip both its name and its entire value so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = actionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    book_id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    icon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    command = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    icon_hl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    icon_grey = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    update_time = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    vip_icon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    // The property can't hold null, so a null from the Boolean adapter becomes
                    // Moshi's unexpected-null exception naming show_tips.
                    show_tips = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "show_tips", "show_tips", reader)
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // All eleven fields present: call the primary constructor directly
        if (mask0 == 0x7ff.inv()) {
            // show_tips!! can't fail here: this branch means case 10 ran, and that case either
            // stored a non-null value or threw.
            return BottomButton(
                    action = action,
                    book_id = book_id,
                    icon = icon,
                    command = command,
                    url = url,
                    icon_hl = icon_hl,
                    icon_grey = icon_grey,
                    title = title,
                    update_time = update_time,
                    vip_icon = vip_icon,
                    show_tips = show_tips!!,
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // Ten reference and primitive property types in declaration order, then the Int
                // mask and the marker type Kotlin adds for default arguments; a wrong list throws
                // NoSuchMethodException.
                constructorRef = BottomButton::class.java.getDeclaredConstructor(
                        JSONObject::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // show_tips is unboxed into the primitive boolean parameter and is never null here,
            // since it starts false and case 10 rejects null; mask0 tells the constructor which
            // arguments to replace with defaults.
            return constructorRef.newInstance(
                    action,
                    book_id,
                    icon,
                    command,
                    url,
                    icon_hl,
                    icon_grey,
                    title,
                    update_time,
                    vip_icon,
                    show_tips,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all eleven keys in options order; null string or action values still reach their
     * adapters, and the writer's serializeNulls setting decides whether they appear.
     */
    override fun toJson(writer: JsonWriter, value_: BottomButton?) {
        if (value_ == null) {
        throw NullPointerException("value was null! Wrap in.nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        writer.name("book_id")
        stringAdapter.toJson(writer, value_.book_id)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("command")
        stringAdapter.toJson(writer, value_.command)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("icon_hl")
        stringAdapter.toJson(writer, value_.icon_hl)
        writer.name("icon_grey")
        stringAdapter.toJson(writer, value_.icon_grey)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("update_time")
        stringAdapter.toJson(writer, value_.update_time)
        writer.name("vip_icon")
        stringAdapter.toJson(writer, value_.vip_icon)
        writer.name("show_tips")
        booleanAdapter.toJson(writer, value_.show_tips)
        writer.endObject()
    }
}
