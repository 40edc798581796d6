/*
 * Supplies a Moshi adapter factory that declines every type, so Moshi always falls through to its
 * other factories.
 */
package com.renvatec.sdk.nb_tools.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class JsonJSONObject2 {
    class Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            return null
        }
    }
}
