/*
 * Computes an MD5 fingerprint of the host app's first signing certificate and compares a given
 * string against it. The value is recomputed on every read, and any failure along the way yields
 * an empty string.
 */
package com.renvatec.sdk.bookreader.utils

import android.content.pm.PackageManager
import com.renvatec.sdk.init.manager.PdpSDKManager
import java.security.MessageDigest

object BookSignatureUtils {

    fun contrastSignature(signature: String?) = appSignatureMD5 == signature


    val appSignatureMD5: String
        get() {
            return kotlin.runCatching {
                // 获取App的包信息，含签名
                val app = PdpSDKManager.application
                val packageInfo = app.packageManager.getPackageInfo(
                    app.packageName,
                    PackageManager.GET_SIGNATURES
                )
                // 获取签名数组
                val signatures = packageInfo.signatures
                val md = MessageDigest.getInstance("MD5")
                md.update(signatures!![0].toByteArray())
                // Each digest byte becomes two uppercase hex digits joined by colons; for example,
                // bytes 0x0A and 0xFF give "0A:FF".
                md.digest().joinToString(separator = ":") { String.format("%02X", it) }
            }.getOrDefault("")
        }


}
