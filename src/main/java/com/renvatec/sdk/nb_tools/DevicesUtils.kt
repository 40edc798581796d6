/*
 * Reads device identity: the Android ID and a manufacturer-plus-model name.
 */
package com.renvatec.sdk.nb_tools

import android.content.Context
import android.os.Build

object DevicesUtils {

    /**
     * The device's ANDROID_ID, or "" when it can't be read.
     */
    fun getDeviceId(context: Context): String =
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID).orEmpty()

    /**
     * Joins manufacturer and model with a single space, even when the model already starts with
     * the manufacturer.
     */
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
