/*
 * Reads and writes CampTaskInfo as JSON by handing each of the eleven serialized fields to a
 * per-type adapter taken from the Moshi instance. fromJson keeps a bit mask of which defaulted
 * constructor parameters appeared in the input. When all of them appeared it calls the primary
 * constructor. Otherwise it calls a synthetic defaults constructor, found by reflection and cached
 * in constructorRef. toJson writes the same eleven keys in a fixed order and never writes
 * verticalPageList or horizontalPageList.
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

class CampTaskInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CampTaskInfo>() {

    /**
     * The order here must match the when branches in fromJson. selectName returns a key's position
     * in this list, or -1 for an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "open_page_id",
        "schedule_id", "teacher_headimage", "previous_action", "next_action", "trans_param", "tips",
        "task_rule", "page_list", "task_id")

    /**
     * One adapter is shared by status, open_page_id and schedule_id; the string argument only
     * names the property in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "teacher_headimage")

    /**
     * Requested with the JsonJSONObject qualifier, so Moshi resolves whichever adapter is
     * registered for that annotation. The same instance serves all three JSONObject fields.
     */
    private val nullableJSONObjectAtJsonJSONObjectAdapter: JsonAdapter<JSONObject?> =
        moshi.adapter(JSONObject::class.java, setOf(JsonJSONObject()), "previous_action")

    private val nullableTaskTipsAdapter: JsonAdapter<TaskTips?> = moshi.adapter(TaskTips::class.java, emptySet(), "tips")

    private val nullableTaskRuleAdapter: JsonAdapter<TaskRule?> = moshi.adapter(TaskRule::class.java, emptySet(), "task_rule")

    private val nullableMutableListOfCheckInBeanAdapter: JsonAdapter<List<CheckInBean>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CheckInBean::class.java), emptySet(), "page_list")

    /**
     * Non-null adapter for task_id, so a JSON null is rejected in fromJson instead of falling back
     * to the default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "task_id")

    /**
     * Holds the synthetic constructor after its first reflective lookup so later calls skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<CampTaskInfo>? = null

    override fun fromJson(reader: JsonReader): CampTaskInfo? {
        var status: Int? = null
        var open_page_id: Int? = null
        var schedule_id: Int? = null
        var teacher_headimage: String? = null
        var previous_action: JSONObject? = null
        var next_action: JSONObject? = null
        var trans_param: JSONObject? = null
        var tips: TaskTips? = null
        var task_rule: TaskRule? = null
        var page_list: List<CheckInBean>? = null
        var task_id: Int = 0
        // Each bit stands for one constructor parameter, and all bits start set (-1). A bit is
        // cleared only when the key for a defaulted parameter appears: status is bit 0,
        // previous_action 4, next_action 5, trans_param 6, tips 7, task_rule 8 and task_id 10.
        // Bits 11 and 12, for the two ignored lists, always stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present key clears its bit even when the value is null, so "status": null
                    // yields null and not the default 0.
                    status = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                // open_page_id, schedule_id, teacher_headimage and page_list have no defaults and
                // touch no bit; if absent they stay null.
                1 -> {
                    open_page_id = this.nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    schedule_id = this.nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    teacher_headimage = this.nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    previous_action = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    next_action = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    trans_param = this.nullableJSONObjectAtJsonJSONObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    tips = this.nullableTaskTipsAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    task_rule = this.nullableTaskRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    page_list = this.nullableMutableListOfCheckInBeanAdapter.fromJson(reader)
                }
                10 -> {
                    // A present null task_id throws an unexpected-null error. An absent task_id
                    // leaves bit 10 set and falls back to the default 0.
                    task_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("task_id", "task_id", reader)
                    mask0 = mask0 and 1024.inv()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 1+16+32+64+128+256+1024 = 1521, and -1 with those bits cleared is -1522. That value
        // means every defaulted serialized field was present. The trailing null, null arguments
        // equal the defaults of the two ignored lists.
        return if (mask0 == -1522) {
            // All parameters with defaults are set, invoke the constructor directly
            CampTaskInfo(
                    status,
                    open_page_id,
                    schedule_id,
                    teacher_headimage,
                    previous_action,
                    next_action,
                    trans_param,
                    tips,
                    task_rule,
                    page_list,
                    task_id,
                    null,
                    null
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CampTaskInfo> = this.constructorRef ?: CampTaskInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    JSONObject::class.java,
                    JSONObject::class.java,
                    JSONObject::class.java,
                    TaskTips::class.java,
                    TaskRule::class.java,
                    List::class.java,
                    Int::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // Example: JSON with only task_id and page_list leaves mask0 = -1 & ~1024 = -1025, so
            // this path runs. The constructor then substitutes 0 for status and null for the
            // JSONObject, tips and task_rule fields. The lookup's parameter types must mirror the
            // thirteen properties plus the mask and the marker, or getDeclaredConstructor fails.
            localConstructor.newInstance(status,
                    open_page_id,
                    schedule_id,
                    teacher_headimage,
                    previous_action,
                    next_action,
                    trans_param,
                    tips,
                    task_rule,
                    page_list,
                    task_id,
                    null,
                    null,
                    mask0,// Bit mask of parameters left at their defaults
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CampTaskInfo?) {
        // Null values are refused; to write nulls, wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // verticalPageList and horizontalPageList are not written, so they do not survive a
        // toJson/fromJson round trip.
        writer.beginObject()
        writer.name("status")
        this.nullableIntAdapter.toJson(writer, value_.status)
        writer.name("open_page_id")
        this.nullableIntAdapter.toJson(writer, value_.open_page_id)
        writer.name("schedule_id")
        this.nullableIntAdapter.toJson(writer, value_.schedule_id)
        writer.name("teacher_headimage")
        this.nullableStringAdapter.toJson(writer, value_.teacher_headimage)
        writer.name("previous_action")
        this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.previous_action)
        writer.name("next_action")
        this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.next_action)
        writer.name("trans_param")
        this.nullableJSONObjectAtJsonJSONObjectAdapter.toJson(writer, value_.trans_param)
        writer.name("tips")
        this.nullableTaskTipsAdapter.toJson(writer, value_.tips)
        writer.name("task_rule")
        this.nullableTaskRuleAdapter.toJson(writer, value_.task_rule)
        writer.name("page_list")
        this.nullableMutableListOfCheckInBeanAdapter.toJson(writer, value_.page_list)
        writer.name("task_id")
        this.intAdapter.toJson(writer, value_.task_id)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(CampTaskInfo)"; 43 is only the builder's initial capacity.
     */
    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("CampTaskInfo")
            append(')')
        }
    }
}
