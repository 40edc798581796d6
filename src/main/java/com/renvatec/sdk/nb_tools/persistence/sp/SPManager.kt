/*
 * Hands out a DefaultSharedPreferences built on one fixed store name, deprecated for SPUtil.
 */
package com.renvatec.sdk.nb_tools.persistence.sp

import android.content.SharedPreferences

@Deprecated("使用SPUtil代替")
object SPManager {
    private const val DEFAULT_NAME = "nb_book_default"
    fun getDefaultSP(): SharedPreferences =
        DefaultSharedPreferences(DEFAULT_NAME)
}
