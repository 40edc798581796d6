/*
 * Mutable holder for the nested app, request and audio objects, each defaulting to null.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParamsBean(
        var app: AppBean? = null,
        var request: RequestBean? = null,
        var audio: AudioBean? = null)
