/*
 * Carries an optional numeric error code and a message, both null by default.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomException(
    val errorCode: Int? = null,
    val errorMsg: String? = null
)
