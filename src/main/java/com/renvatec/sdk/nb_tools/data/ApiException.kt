/*
 * Exception carrying a backend error code, with msg used as its message.
 */
package com.renvatec.sdk.nb_tools.data

data class ApiException(
    val code : Int = -1,
    val msg : String? = "",
) : Exception(msg)
