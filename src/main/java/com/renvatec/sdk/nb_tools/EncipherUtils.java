/*
 * Encrypts and decrypts strings and byte buffers with AES in CBC mode, using keys and IVs read
 * from Settings. The string methods fit the key and IV to 16 bytes and carry ciphertext as Base64.
 * The byte-array path takes its key from caller text, expects a 4-byte big-endian length header
 * before the ciphertext, and trims the decrypted bytes back to that length. Every public method
 * catches all exceptions, prints the stack trace and returns null, so callers must check for null.
 */
package com.renvatec.sdk.nb_tools;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncipherUtils {

    /**
     * Fits the string's UTF-8 bytes to exactly 16 bytes, the AES-128 key and CBC IV size. Shorter
     * input is right-padded with zero bytes and longer input is cut. For example, a 5-byte string
     * yields its 5 bytes followed by 11 zero bytes, and a 20-byte string keeps its first 16.
     */
    private static byte[] getRjStr(String str)
    {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        byte[] compareStr = Arrays.copyOf(bytes, bytes.length + 16);
        return Arrays.copyOf(compareStr, 16);
    }

    /**
     * Decrypts raw ciphertext bytes with the same key and IV as encrypt, with no Base64 step, and
     * decodes the plaintext as UTF-8. A wrong key, bad padding or a length that is not a multiple
     * of 16 makes doFinal throw, which turns into null.
     */
    public static String decryptRjData(byte[] encryptedText) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(getRjStr(getKey()), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(getRjStr(getIV()));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] a =  cipher.doFinal(encryptedText);
            return new String(a, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key and IV are the same on every call, so equal input text always gives equal output.
     */
    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKey = new SecretKeySpec(getRjStr(getKey()), "AES");
            IvParameterSpec iv = new IvParameterSpec(getRjStr(getIV()));

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encryptedData = cipher.doFinal(data.getBytes());
            // java.util.Base64 exists only from API 26, so older devices use android.util.Base64.
            // decrypt chooses its decoder by the same version test.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getEncoder().encodeToString(encryptedData) : android.util.Base64.encodeToString(encryptedData, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKey = new SecretKeySpec(getRjStr(getKey()), "AES");
            IvParameterSpec iv = new IvParameterSpec(getRjStr(getIV()));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] encryptedData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getDecoder().decode(data) : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            byte[] decryptedData = cipher.doFinal(encryptedData);

            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Expects a buffer whose first 4 bytes are a length header. The header is skipped and the rest
     * is deciphered with no padding removal, so the result still holds the fill bytes at its end.
     * With NoPadding, the part after the header must be a multiple of 16 bytes and the getIV2
     * bytes must be 16 long, or the call returns null. Calls are serialized on the class monitor.
     */
    public synchronized static byte[] decrypt(String text, byte[] arrData) {
        try {
            // 准备工作 转成bite数组
            byte[] bytes_iv = getIV2().getBytes(StandardCharsets.UTF_8);
            byte[] bytes_key = getKey(text);
            IvParameterSpec iv = new IvParameterSpec(bytes_iv);
            SecretKeySpec skeySpec = new SecretKeySpec(bytes_key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] arrDecryptData = Arrays.copyOfRange(arrData, 4, arrData.length);
            byte[] arrReturnData = cipher.doFinal(arrDecryptData);

            return arrReturnData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //aes key 长度必须是16或者32  不足使用自定义规则补齐
    private static byte[] getKey(String text) {
        // Text of exactly 32 bytes is used as is, and longer text is cut to 32. Shorter text
        // overwrites the start of the getKey2 bytes, so a 10-byte name keeps its 10 bytes followed
        // by the rest of getKey2, and the key is as long as getKey2.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 32) return bytes;
        if (bytes.length > 32) return Arrays.copyOfRange(bytes,0,32);
        byte[] bytes_key = getKey2().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, bytes_key, 0, bytes.length);
        return bytes_key;
    }



    public EncipherUtils() {
    }

    /**
     * 计算长度
     */
    private            static int calLength(byte[] b) {
        // 前 4 个字节（大端）是明文长度，其后是补齐到 16 字节的密文
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /**
     * jni方式辅助解密
     */
    public static byte[] decryptByByteArray(String str, byte[] encoderByte) {
        // Fewer than 4 bytes cannot hold the length header, so null is returned before any
        // decryption.
        if (encoderByte == null || encoderByte.length < 4) return null;
        byte[] data = decrypt(str, encoderByte);
        // The length is read from the header of the original buffer, not from the deciphered data.
        // For example, a header of 00 00 00 14 gives 20, so a 32-byte deciphered block is trimmed
        // to its first 20 bytes.
        int length = calLength(encoderByte);
        // A header with its top bit set reads as negative, and a length beyond the deciphered size
        // cannot be honoured, so both give null, as does a failed decrypt.
        if (data == null || length < 0 || length > data.length) return null;
        return Arrays.copyOf(data, length);
    }


    /**
     * jni方式辅助解密 返回bytes
     */
    public static byte[] decryptByUrl(String text, byte[] arg) {
        // 密钥由地址中的文件名得出
        return decryptByByteArray(text.substring(text.lastIndexOf('/') + 1), arg);
    }


    /**
     * Returns the value stored under encipher.iv, which getRjStr then fits to 16 bytes.
     */
    private static String getIV() {
        return Settings.get("encipher.iv");
    }

    /**
     * Unlike getIV, this value is used as raw UTF-8 bytes with no resizing, so it must already be
     * 16 bytes long.
     */
    private static String getIV2() {
        return Settings.get("encipher.iv2");
    }


    public static String getKey() {
        return Settings.get("encipher.key");
    }

    /**
     * Supplies the fill bytes for text keys shorter than 32 bytes, and its length sets the final
     * key length.
     */
    public static String getKey2() {
        return Settings.get("encipher.key2");
    }
}
