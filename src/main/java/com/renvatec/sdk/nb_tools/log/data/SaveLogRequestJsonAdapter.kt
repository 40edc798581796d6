/*
 * Converts SaveLogRequest to and from a JSON object keyed log_type and image_dir. fromJson matches
 * each key against the prebuilt options, fills a local per field and fails when either field is
 * null or absent. toJson always writes both keys in the same order.
 */
package com.renvatec.sdk.nb_tools.log.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveLogRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SaveLogRequest>() {
    /**
     * selectName returns a position in this list, so 0 means log_type and 1 means image_dir.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("log_type", "image_dir")

    /**
     * One String adapter serves both fields, and the last argument only names the field in error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "log_type"
    )

    override fun fromJson(reader: JsonReader): SaveLogRequest {
        var log_type: String? = null
        var image_dir: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails at once, before the rest of the object is read.
                0 -> log_type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("log_type", "log_type", reader)
                1 -> image_dir = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image_dir", "image_dir", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields don't stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and that is reported as a missing
        // property.
        return SaveLogRequest(
            log_type = log_type ?: throw Util.missingProperty("log_type", "log_type", reader),
            image_dir = image_dir ?: throw Util.missingProperty("image_dir", "image_dir", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SaveLogRequest?) {
        // Null values are rejected here, and wrapping the adapter with nullSafe() lets them be
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("log_type")
        stringAdapter.toJson(writer, value_.log_type)
        writer.name("image_dir")
        stringAdapter.toJson(writer, value_.image_dir)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SaveLogRequest)"
}
