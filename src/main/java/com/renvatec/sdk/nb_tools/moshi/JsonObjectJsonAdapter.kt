/*
 * Converts org.json JSONObject values for Moshi in two forms: as an object encoded inside a JSON
 * string, or as an object written inline.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import org.json.JSONObject
import org.json.JSONTokener
import okio.Buffer

internal class JsonObjectJsonAdapter : JsonAdapter<JSONObject>() {
    override fun fromJson(reader: JsonReader): JSONObject? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The token must be a string whose text parses as an object. "{\"a\":1}" gives a
        // JSONObject, while "[1]" gives a JSONArray and throws below with the reader path.
        val result = JSONTokener(reader.nextString()).nextValue()
        if (result is JSONObject) {
            return result
        }
        throw JsonDataException("Expected a JSON Object but was " + result + " at path " + reader.path)
    }

    override fun toJson(writer: JsonWriter, value: JSONObject?) {
        writer.value(value?.toString())
    }
}

/**
 * A JSONObject written inline as a JSON object (a field without the JsonJSONObject qualifier).
 */
internal class InlineJsonObjectJsonAdapter : JsonAdapter<JSONObject>() {
    /**
     * Non-object values such as arrays or numbers read as null instead of failing; numbers in the
     * map arrive from Moshi as Double.
     */
    override fun fromJson(reader: JsonReader): JSONObject? =
        (reader.readJsonValue() as? Map<*, *>)?.let { JSONObject(it) }

    override fun toJson(writer: JsonWriter, value: JSONObject?) {
        // Writing a BufferedSource emits the object's text as raw JSON instead of a quoted string.
        if (value == null) writer.nullValue() else writer.value(Buffer().writeUtf8(value.toString()))
    }
}
