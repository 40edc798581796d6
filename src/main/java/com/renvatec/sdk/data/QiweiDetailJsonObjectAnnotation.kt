package com.renvatec.sdk.data

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject

/**
 * Qualifier instance for QiweiDetail's JSONObject fields, so the JsonJSONObject adapter is
 * selected.
 */
class QiweiDetailJsonObjectAnnotation : JsonJSONObject {
    override fun toString(): String {
        return JniLib1770012953.cL(this,1788) as String
    }

    override fun equals(other: Any?): Boolean {
        return JniLib1770012953.cZ(this, other, 1786)
    }

    override fun hashCode(): Int {
        return JniLib1770012953.cI(this, 1787)
    }

    /**
     * Moshi compares this type when looking up the qualified adapter.
     */
    override fun annotationType(): Class<out Annotation> {
        return JsonJSONObject::class.java
    }

    init {
        JniLib1770012953.cV(this, 1789)
    }
}
