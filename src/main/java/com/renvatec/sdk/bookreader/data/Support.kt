/*
 * Holds string feature flags read from JSON; the helper methods treat only the exact string "1" as
 * enabled.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Support(
    val evaluation: String? = null,
    // 收音功能
    val tape: String? = null,
    // 是否支持连读模式
    val autoread: String? = null
) {

    /**
     * A null value or any other string, such as "true", gives false.
     */
    fun supportAutoRead(): Boolean {
        return "1" == autoread
    }

    fun supportEvaluation(): Boolean {
        return "1" == evaluation
    }
}
