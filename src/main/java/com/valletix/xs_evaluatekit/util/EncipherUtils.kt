/*
 * decrypt Base64-decodes its input and builds a new cipher on every call from the current eval.key
 * and eval.iv settings. Any exception, such as bad Base64, a wrong key or bad padding, is caught
 * and returned as null.
 */
package com.valletix.xs_evaluatekit.util

import android.util.Base64
import com.renvatec.sdk.nb_tools.Settings
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 评测引擎 key/secret 的 AES/CBC 解密。密钥和向量不在代码里，读配置 eval.key、eval.iv（16 字节，不足补 0）。
 */
object EncipherUtils {

    /** The plain text, or null when [content] does not decrypt with the configured key. */
    fun decrypt(content: String): String? = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(bytes16(Settings.get("eval.key")), "AES"),
            IvParameterSpec(bytes16(Settings.get("eval.iv")))
        )
        String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)))
    } catch (e: Exception) {
        null
    }

    /**
     * Copies the text's bytes into exactly 16 bytes, so text longer than 16 bytes keeps only its
     * first 16; a 20-byte value loses its last 4.
     */
    private fun bytes16(text: String) = text.toByteArray().copyOf(16)
}
