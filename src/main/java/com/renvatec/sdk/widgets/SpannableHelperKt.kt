/*
 * Lets any TextView start a SpannableHelper, and null content becomes an empty string.
 */
@file:JvmName("SpannableHelperKt")

package com.renvatec.sdk.widgets

import android.widget.TextView

fun TextView.builderSpannable(content: String?): SpannableHelper {
    return SpannableHelper.init(this, content ?: "")
}
