package com.renvatec.sdk.data

import android.os.Parcelable

import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Both fields are optional and default to null, so an empty JSON object yields an ExtraInfo with
 * both fields null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ExtraInfo(
    var taskExtra: String? = null,
    var detailParams: String? = null,
) : Parcelable
