/*
 * Converts ControlInfo objects to and from JSON with Moshi. Each of the nine snake_case keys is
 * matched against a fixed option list and decoded by one of four typed delegate adapters. fromJson
 * collects the values into locals and a bitmask. It calls the ControlInfo constructor directly
 * when all nine keys were seen; otherwise it uses a synthetic constructor, found by reflection,
 * that fills in declared defaults for the rest. toJson writes every field back under the same
 * keys.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ControlInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ControlInfo>() {
    /**
     * Caches the synthetic default-argument constructor after its first lookup; two threads that
     * reach the fallback together may both look it up, and only that lookup is repeated.
     */
    @Volatile
    private var constructorRef: Constructor<ControlInfo>? = null

    /**
     * Key order fixes the indices that selectName returns, so the when branches in fromJson depend
     * on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "control_left",
        "control_right",
        "control_top",
        "control_bottom",
        "control_id",
        "rel_object_id",
        "rel_object_type",
        "control_type",
        "control_detail"
    )

    /**
     * Shared by all four edge coordinates, since each one is decoded the same way.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(),
        "control_left"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "control_id"
    )

    /**
     * Serves the three string fields; unlike the primitive adapters, a JSON null is kept here
     * instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rel_object_id"
    )

    private val nullableMutableMapOfStringStringAdapter: JsonAdapter<MutableMap<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java
            ),
            emptySet(),
            "control_detail"
        )

    override fun fromJson(reader: JsonReader): ControlInfo {
        // These starting values never become results on their own: a key that is not read leaves
        // its mask bit set, and the constructor then substitutes ControlInfo's declared default.
        var control_left: Float = 0f
        var control_right: Float = 0f
        var control_top: Float = 0f
        var control_bottom: Float = 0f
        var control_id: Int = 0
        var rel_object_id: String? = null
        var rel_object_type: String? = null
        var control_type: String? = null
        var control_detail: MutableMap<String, String>? = null
        // A cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null primitive is rejected by throwing from
                    // Util.unexpectedNull rather than being stored as zero; a repeated key simply
                    // overwrites the earlier value.
                    control_left = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("control_left", "control_left", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    control_right = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("control_right", "control_right", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    control_top = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("control_top", "control_top", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    control_bottom = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("control_bottom", "control_bottom", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    control_id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("control_id", "control_id", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Null is accepted here and still clears the bit, so an explicit null is
                    // passed through instead of the declared default.
                    rel_object_id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    rel_object_type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    control_type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    control_detail = nullableMutableMapOfStringStringAdapter.fromJson(reader)
                    // Bit 0x800 rather than 0x100 because control_detail is the twelfth
                    // constructor parameter; the Boolean and two Ints before it have no JSON key,
                    // so bits 0x100, 0x200 and 0x400 are never cleared.
                    mask = mask and 0x800.inv()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and its
                    // value must both be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2304 is ~0x8FF, meaning all nine key bits are cleared; only then is the plain
        // constructor used, and the three keyless parameters take their declared defaults.
        if (mask == -2304) {
            return ControlInfo(
                control_left = control_left,
                control_right = control_right,
                control_top = control_top,
                control_bottom = control_bottom,
                control_id = control_id,
                rel_object_id = rel_object_id,
                rel_object_type = rel_object_type,
                control_type = control_type,
                control_detail = control_detail
            )
        }
        val constructor = constructorRef ?: ControlInfo::class.java.getDeclaredConstructor(
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            MutableMap::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // For example, JSON holding only control_left and control_id gives mask ~0x11 = -18, so
        // the constructor keeps those two values and uses declared defaults for every other
        // parameter.
        return constructor.newInstance(
            control_left,
            control_right,
            control_top,
            control_bottom,
            control_id,
            rel_object_id,
            rel_object_type,
            control_type,
            false,
            0,
            0,
            control_detail,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ControlInfo?) {
        // Rejects null rather than writing a JSON null; callers that need null support wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written on every call; nothing is written for the three constructor
        // parameters that have no key.
        writer.beginObject()
        writer.name("control_left")
        floatAdapter.toJson(writer, value.control_left)
        writer.name("control_right")
        floatAdapter.toJson(writer, value.control_right)
        writer.name("control_top")
        floatAdapter.toJson(writer, value.control_top)
        writer.name("control_bottom")
        floatAdapter.toJson(writer, value.control_bottom)
        writer.name("control_id")
        intAdapter.toJson(writer, value.control_id)
        writer.name("rel_object_id")
        nullableStringAdapter.toJson(writer, value.rel_object_id)
        writer.name("rel_object_type")
        nullableStringAdapter.toJson(writer, value.rel_object_type)
        writer.name("control_type")
        nullableStringAdapter.toJson(writer, value.control_type)
        writer.name("control_detail")
        nullableMutableMapOfStringStringAdapter.toJson(writer, value.control_detail)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ControlInfo)"
    }
}
