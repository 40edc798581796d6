package com.renvatec.sdk.data

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject

/**
 * Runtime instance of the JsonJSONObject qualifier, needed because an annotation cannot be written
 * as a plain value when requesting the adapter.
 */
class QiweiBeanJsonObjectAnnotation : JsonJSONObject {
    override fun toString(): String {
        return JniLib1770012953.cL(this, 1776) as String
    }

    override fun equals(other: Any?): Boolean {
        return JniLib1770012953.cZ(this, other, 1774)
    }

    override fun hashCode(): Int {
        return JniLib1770012953.cI(this, 1775)
    }

    /**
     * Reports JsonJSONObject so Moshi matches it against adapters declared for that qualifier.
     */
    override fun annotationType(): Class<out Annotation> {
        return JsonJSONObject::class.java
    }

    init {
        JniLib1770012953.cV(this, 1777)
    }
}
