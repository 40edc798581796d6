/*
 * Defines a Moshi qualifier for members whose JSONObject is carried inside a JSON string, along
 * with a factory that supplies JsonObjectJsonAdapter for those members.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

/**
 * Runtime retention is needed because Moshi reads qualifiers reflectively.
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
@Target(
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class JsonJSONObject {

    /**
     * 使用实例
     * ```
     * val builder =
     *     Moshi.Builder().addLast(JsonJSONObject.Factory()).build()
     * val data = builder.adapter(TestData::class.java).lenient().fromJson(json)
     * ```
     */
    class Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Returning null declines members without this qualifier, so Moshi tries its later
            // factories.
            Types.nextAnnotations(annotations, JsonJSONObject::class.java)
                ?: return null
            return JsonObjectJsonAdapter()
        }
    }
}
