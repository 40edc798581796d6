/*
 * Provides a runtime JsonJSONObject instance that equals any JsonJSONObject and always hashes to
 * 0, so it matches when Moshi compares qualifier sets.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject

class QiweiDetailJsonObjectAnnotation : JsonJSONObject {
    override fun toString(): String {
        return "@com.renvatec.sdk.nb_tools.moshi.JsonJSONObject()"
    }

    override fun equals(other: Any?): Boolean {
        return other is JsonJSONObject
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun annotationType(): Class<out Annotation> {
        return JsonJSONObject::class.java
    }
}
