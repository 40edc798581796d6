/*
 * Converts SyncStudyInfo to and from a JSON object with six snake_case keys, delegating each value
 * to a Moshi adapter fetched once when this class is built. fromJson gathers values into locals
 * while scanning keys in any order, then builds one SyncStudyInfo. toJson writes all six keys in a
 * fixed order, and every field is nullable, so no key is required.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONObject

public class SyncStudyInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SyncStudyInfo>() {
    /**
     * Index order here must match the when branches in fromJson: selectName returns 0 for
     * unit_id_list through 5 for title, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("unit_id_list",
        "exp_page_id_list", "finish_page_id_list", "status", "trans_param", "title")

    private val nullableMutableListOfIntAdapter: JsonAdapter<MutableList<Int>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType), emptySet(), "unit_id_list")

    /**
     * Shared by exp_page_id_list and finish_page_id_list, which both hold lists of Long.
     */
    private val nullableMutableListOfLongAdapter: JsonAdapter<MutableList<Long>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Long::class.javaObjectType), emptySet(), "exp_page_id_list")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

    /**
     * Looked up with the JsonJSONObject qualifier, so the Moshi instance must hold an adapter for
     * that qualifier, or constructing this class fails.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter(JSONObject::class.java, setOf(JsonJSONObject()), "trans_param")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * A key that is absent or holds JSON null leaves its field null, and a repeated key keeps its
     * later value. Example: {"status":2,"extra":1} yields status 2, the other five fields null,
     * and extra skipped.
     */
    override fun fromJson(reader: JsonReader): SyncStudyInfo {
        var unit_id_list: MutableList<Int>? = null
        var exp_page_id_list: MutableList<Long>? = null
        var finish_page_id_list: MutableList<Long>? = null
        var status: Int? = null
        var trans_param: JSONObject? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    unit_id_list = nullableMutableListOfIntAdapter.fromJson(reader)

                }

                1 -> {
                    exp_page_id_list = nullableMutableListOfLongAdapter.fromJson(reader)

                }

                2 -> {
                    finish_page_id_list = nullableMutableListOfLongAdapter.fromJson(reader)

                }

                3 -> {
                    status = nullableIntAdapter.fromJson(reader)

                }

                4 -> {
                    trans_param = nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)

                }

                5 -> {
                    title = nullableStringAdapter.fromJson(reader)

                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested array or object,
                    // must be consumed so the next hasNext starts at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SyncStudyInfo(
            unit_id_list = unit_id_list,
            exp_page_id_list = exp_page_id_list,
            finish_page_id_list = finish_page_id_list,
            status = status,
            trans_param = trans_param,
            title = title
        )
    }

    /**
     * Every key is written even when its value is null, in this fixed order regardless of the
     * order fromJson read.
     */
    override fun toJson(writer: JsonWriter, value: SyncStudyInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unit_id_list")
        nullableMutableListOfIntAdapter.toJson(writer, value.unit_id_list as MutableList<Int>?)
        writer.name("exp_page_id_list")
        nullableMutableListOfLongAdapter.toJson(writer, value.exp_page_id_list as MutableList<Long>?)
        writer.name("finish_page_id_list")
        nullableMutableListOfLongAdapter.toJson(writer, value.finish_page_id_list as MutableList<Long>?)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.name("trans_param")
        nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value.trans_param)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SyncStudyInfo").append(')')
    }
}
