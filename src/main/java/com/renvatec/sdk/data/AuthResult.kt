/*
 * Bundles a nullable BookInitialize with an integer code and an optional throwable.
 */
package com.renvatec.sdk.data

data class AuthResult(
    val bookInitialize: BookInitialize?,
    val code: Int,
    val throwable: Throwable? = null
)
