/*
 * Defines a Moshi qualifier for String members, plus a factory whose adapter reads and writes them
 * as plain JSON strings and passes null through.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
@Target(
        AnnotationTarget.PROPERTY,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
)
/**
 * Unlike JsonJSONObject, its targets exclude value parameters.
 */
annotation class JsonString {

    /**
     * 使用实例
     * ```
     * val builder =
     *     Moshi.Builder().addLast(JsonString.Factory()).build()
     * val data = builder.adapter(TestData::class.java).lenient().fromJson(json)
     * ```
     */
    class Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            Types.nextAnnotations(annotations, JsonString::class.java)
                    ?: return null
            return JsonStringJsonAdapter()
        }

        private class JsonStringJsonAdapter : JsonAdapter<String>() {
            override fun fromJson(reader: JsonReader): String? {
                // nextString also accepts number tokens and returns their text, so 42 in the input
                // reads as "42"; any other token makes the reader throw.
                return if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull()
                } else reader.nextString()
            }

            override fun toJson(writer: JsonWriter, value: String?) {
                // A null value is written as JSON null.
                writer.value(value)
            }
        }
    }
}
