/*
 * Reads and writes MenuListBean as a JSON object with nine fixed keys, using Moshi adapters looked
 * up once per instance. fromJson matches each key by its position in the options table and clears
 * one bit of a mask for each key it finds. When all nine keys are present it builds the bean
 * directly; otherwise it calls a cached synthetic constructor that fills in defaults for the
 * missing ones. toJson writes the keys in the same order as the table. The constructor cache is
 * the only state kept between calls.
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

/**
 * @来自 Moshi 编译，已修改 并自动添加混淆
 */
class MenuListBeanJsonAdapter(moshi: Moshi) : JsonAdapter<MenuListBean>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches 0 to 8 and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action", "title", "name", "highlighticon", "icon", "pop_text", "coin_number", "press_icon", "normal_icon"
    )

    /**
     * The JsonJSONObject qualifier makes Moshi pick the adapter it has for that annotation; the
     * last argument only names the field in error messages.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter<JSONObject?>(
            JSONObject::class.java,
            setOf<Annotation?>(JsonJSONObject()),
            "action"
        ) as JsonAdapter<JSONObject?>

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet<Annotation?>(), "title") as JsonAdapter<String?>

    /**
     * Looked up for the primitive int type and shared by press_icon and normal_icon; fromJson
     * rejects any null it returns.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Integer.TYPE, emptySet<Annotation?>(), "press_icon") as JsonAdapter<Int?>

    /**
     * Holds the synthetic default-argument constructor after its first reflective lookup; it is
     * volatile so other threads see the stored value, and if two threads race they only repeat the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MenuListBean?>? = null

    override fun fromJson(reader: JsonReader): MenuListBean? {
        // Both ints start as a 0 placeholder; if their keys are absent, the mask bit stays set and
        // the constructor uses the declared defaults instead.
        var pressIcon: Int? = 0
        reader.beginObject()
        var normalIcon: Int? = pressIcon
        // Each bit still set marks a property that was absent and takes its default value
        var _set_error: Int = -1
        var action: JSONObject? = null
        var title: String? = null
        var name: String? = null
        var highlightIcon: String? = null
        var icon: String? = null
        var popText: String? = null
        var coinNumber: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Explicit JSON null is accepted for action and the six string fields; only
                    // the two int fields reject it.
                    action = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    _set_error = _set_error and 1.inv()
                }
                1 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 2.inv()
                }
                2 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 4.inv()
                }
                3 -> {
                    highlightIcon = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 8.inv()
                }
                4 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 16.inv()
                }
                5 -> {
                    popText = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 32.inv()
                }
                6 -> {
                    coinNumber = this.nullableStringAdapter.fromJson(reader)
                    _set_error = _set_error and 64.inv()
                }
                7 -> {
                    pressIcon = this.intAdapter.fromJson(reader)
                    // A missing key leaves the 0 placeholder, but a key present with a null value
                    // fails here with an error naming press_icon.
                    if (pressIcon == null) {
                        throw Util.unexpectedNull(
                            "press_icon",
                            "press_icon",
                            reader
                        )
                    }
                    _set_error = _set_error and 128.inv()
                }
                8 -> {
                    normalIcon = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "normal_icon",
                        "normal_icon",
                        reader
                    )
                    _set_error = _set_error and 256.inv()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared, so this branch runs only when all nine keys
        // appeared; a missing title leaves -510 and goes to the reflective path.
        if (_set_error == -512) {
            return MenuListBean(
                action,
                title,
                name,
                highlightIcon,
                icon,
                popText,
                coinNumber,
                pressIcon as Int,
                normalIcon as Int
            )
        } else {
            var constructorInstance: Constructor<MenuListBean?>? = this.constructorRef
            if (constructorInstance == null) {
                // The parameters are the nine properties, then an int for the mask, then Kotlin's
                // default-argument marker; they must match MenuListBean's primary constructor
                // exactly or the lookup fails.
                constructorInstance = MenuListBean::class.java.getDeclaredConstructor(
                    JSONObject::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ) as Constructor<MenuListBean?>
                this.constructorRef = constructorInstance as Constructor<MenuListBean?>?
            }

            // The mask tells the constructor which properties to replace with defaults; bits above
            // the ninth stay set but belong to no parameter, and the final null fills the marker
            // slot.
            return constructorInstance.newInstance(
                action,
                title,
                name,
                highlightIcon,
                icon,
                popText,
                coinNumber,
                pressIcon,
                normalIcon,
                _set_error,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MenuListBean?
    ) {
        // Null cannot be written directly; callers that need nullable output wrap this adapter
        // with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.action)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("highlighticon")
        nullableStringAdapter.toJson(writer, value_.highlighticon)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("pop_text")
        nullableStringAdapter.toJson(writer, value_.pop_text)
        writer.name("coin_number")
        nullableStringAdapter.toJson(writer, value_.coin_number)
        writer.name("press_icon")
        intAdapter.toJson(writer, value_.press_icon)
        writer.name("normal_icon")
        intAdapter.toJson(writer, value_.normal_icon)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MenuListBean)"
}
