/*
 * Reads and writes CheckInBean as a JSON object with Moshi, matching the ten snake_case keys by
 * their position in options. fromJson fills locals, skips unknown keys, and records each key it
 * sees by clearing that key's bit in mask. If every defaulted key was seen, it calls the
 * constructor directly. Otherwise it calls, via reflection, the constructor that takes the mask
 * and applies Kotlin defaults for the bits still set. toJson writes every field in the same key
 * order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckInBeanJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckInBean>() {
    /**
     * The index in this list is what selectName returns, so the order must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page_id", "status",
        "desc_title", "desc_subtitle", "countdown", "page_type", "finish_count", "total_count",
        "detail_data", "right_page_bean")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "page_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "desc_title")

    private val nullableDetailDataAdapter: JsonAdapter<DetailData?> =
        moshi.adapter(DetailData::class.java, emptySet(), "detail_data")

    private val nullableCheckInBeanAdapter: JsonAdapter<CheckInBean?> =
        moshi.adapter(CheckInBean::class.java, emptySet(), "right_page_bean")

    @Volatile
    private var constructorRef: Constructor<CheckInBean>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CheckInBean)"

    override fun fromJson(reader: JsonReader): CheckInBean? {
        // These start values are only placeholders. When a key is missing, its mask bit stays set
        // and the constructor's own default is used instead, so a missing status becomes -1, not
        // 0.
        var page_id: Long? = 0L
        var status: Int? = 0
        var desc_title: String? = null
        var desc_subtitle: String? = null
        var countdown: Int? = 0
        var page_type: Int? = 0
        var finish_count: Int? = 0
        var total_count: Int? = 0
        var detail_data: DetailData? = null
        var right_page_bean: CheckInBean? = null

        reader.beginObject()
        // Bit i stands for constructor parameter i, and -1 starts with all 32 bits set.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole so that the reader stays aligned on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a primitive field throws instead of becoming 0.
                    page_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page_id",
                        "page_id", reader)
                    // Each branch clears only its own parameter's bit: 0xfffffffe clears bit 0
                    // here, and 0xfffffdff clears bit 9 for right_page_bean.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    desc_title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    desc_subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    countdown = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countdown",
                        "countdown", reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    page_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page_type",
                        "page_type", reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    finish_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "finish_count", "finish_count", reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    total_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_count", "total_count", reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    // detail_data has no default value, so no mask bit is cleared
                    detail_data = nullableDetailDataAdapter.fromJson(reader)
                }
                9 -> {
                    right_page_bean = nullableCheckInBeanAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()

        // 0xfffffd00 is -1 with bits 0 to 7 and bit 9 cleared. Bit 8 (detail_data) is never
        // cleared, so this branch is taken only when all nine defaulted keys appeared.
        if (mask == 0xfffffd00.toInt()) {
            // The !! cannot fail, because each of these locals starts non-null and is only
            // assigned non-null values.
            return CheckInBean(page_id = page_id!!, status = status!!,
                desc_title = desc_title, desc_subtitle = desc_subtitle, countdown = countdown!!,
                page_type = page_type!!, finish_count = finish_count!!, total_count = total_count!!,
                detail_data = detail_data, right_page_bean = right_page_bean)
        }
        var constructorRef = constructorRef
        if (constructorRef == null) {
            // This constructor takes the ten parameters, then the mask as an Int and a marker, and
            // for every set bit it uses that parameter's default instead of the passed value.
            constructorRef = CheckInBean::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                DetailData::class.java, CheckInBean::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // For example, JSON with only page_id leaves bits 1 to 7 and bit 9 set, so status becomes
        // -1, the counts and countdown become 0, and right_page_bean becomes null, while
        // detail_data is passed as null.
        return constructorRef.newInstance(page_id, status, desc_title, desc_subtitle, countdown,
            page_type, finish_count, total_count, detail_data, right_page_bean, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: CheckInBean?) {
        // A null bean is rejected here, so callers that need null must use the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_id")
        longAdapter.toJson(writer, value_.page_id)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("desc_title")
        nullableStringAdapter.toJson(writer, value_.desc_title)
        writer.name("desc_subtitle")
        nullableStringAdapter.toJson(writer, value_.desc_subtitle)
        writer.name("countdown")
        intAdapter.toJson(writer, value_.countdown)
        writer.name("page_type")
        intAdapter.toJson(writer, value_.page_type)
        writer.name("finish_count")
        intAdapter.toJson(writer, value_.finish_count)
        writer.name("total_count")
        intAdapter.toJson(writer, value_.total_count)
        writer.name("detail_data")
        nullableDetailDataAdapter.toJson(writer, value_.detail_data)
        writer.name("right_page_bean")
        nullableCheckInBeanAdapter.toJson(writer, value_.right_page_bean)
        writer.endObject()
    }
}
