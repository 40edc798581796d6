/*
 * Encrypts text with AES under a key read from the settings on every call, and returns the cipher
 * bytes as one Base64 line without line breaks.
 */
package com.jalririo.yingyudiandu.utils;

import android.util.Base64;

import com.renvatec.sdk.nb_tools.Settings;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES（ECB/PKCS5Padding, Base64）; the key is the setting "app.aes_key". */
public class AESUtil {
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Settings.get("app.aes_key").getBytes(StandardCharsets.UTF_8), "AES"));
            // Any failure, including a null text or a key that is not 16, 24 or 32 bytes, yields
            // "", which no success can give, since even "" encrypts to one padded block.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogU.Le("AESUtil", "encrypt error " + e.getMessage());
            return "";
        }
    }
}
