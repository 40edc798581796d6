/*
 * Returns true when any of four BuildConfig flags is set.
 */
package com.renvatec.sdk.data

object PdpSdkUtils {
    fun isPep(): Boolean {
        return BuildConfig.PEP || BuildConfig.PEP1 || BuildConfig.HUA || BuildConfig.HEING
    }
}
