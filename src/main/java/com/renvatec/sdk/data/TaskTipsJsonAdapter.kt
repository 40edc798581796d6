/*
 * Reads and writes TaskTips as a flat JSON object of seven string-or-null keys, all handled by one
 * shared nullable String adapter. fromJson accepts keys in any order and skips unknown ones, then
 * calls the constructor with whatever was found. toJson emits all seven keys in a fixed order.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TaskTipsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskTips>() {
    /**
     * selectName returns each name's position here, 0 for recite through 6 for answer_analyse,
     * which the when branches in fromJson rely on; adding a key means adding both a name and a
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recite", "read", "answer_mask",
        "read_time", "video", "exercise", "answer_analyse")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "recite")

    /**
     * Missing keys and explicit nulls both give null, since TaskTips has no defaults, and a
     * repeated key keeps its last value. Example: {"video":"v","x":[1]} gives video "v" and six
     * nulls, with x skipped.
     */
    override fun fromJson(reader: JsonReader): TaskTips {
        var recite: String? = null
        var read: String? = null
        var answer_mask: String? = null
        var read_time: String? = null
        var video: String? = null
        var exercise: String? = null
        var answer_analyse: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recite = nullableStringAdapter.fromJson(reader)

                }

                1 -> {
                    read = nullableStringAdapter.fromJson(reader)

                }

                2 -> {
                    answer_mask = nullableStringAdapter.fromJson(reader)

                }

                3 -> {
                    read_time = nullableStringAdapter.fromJson(reader)

                }

                4 -> {
                    video = nullableStringAdapter.fromJson(reader)

                }

                5 -> {
                    exercise = nullableStringAdapter.fromJson(reader)

                }

                6 -> {
                    answer_analyse = nullableStringAdapter.fromJson(reader)

                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value, nested or not, so the next hasNext sees
                    // the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TaskTips(
            recite = recite,
            read = read,
            answer_mask = answer_mask,
            read_time = read_time,
            video = video,
            exercise = exercise,
            answer_analyse = answer_analyse
        )
    }

    /**
     * Each of the seven keys is written even when its property is null.
     */
    override fun toJson(writer: JsonWriter, value: TaskTips?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recite")
        nullableStringAdapter.toJson(writer, value.recite)
        writer.name("read")
        nullableStringAdapter.toJson(writer, value.read)
        writer.name("answer_mask")
        nullableStringAdapter.toJson(writer, value.answer_mask)
        writer.name("read_time")
        nullableStringAdapter.toJson(writer, value.read_time)
        writer.name("video")
        nullableStringAdapter.toJson(writer, value.video)
        writer.name("exercise")
        nullableStringAdapter.toJson(writer, value.exercise)
        writer.name("answer_analyse")
        nullableStringAdapter.toJson(writer, value.answer_analyse)
        writer.endObject()
    }

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TaskTips").append(')')
    }
}
