package com.renvatec.sdk.nb_tools;

import android.os.Build;

import com.fort.andJni.JniLib1770012953;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncipherUtils {

    private static byte[] getRjStr(String str)
    {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        byte[] compareStr = Arrays.copyOf(bytes, bytes.length + 16);
        return Arrays.copyOf(compareStr, 16);
    }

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

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKey = new SecretKeySpec(getRjStr(getKey()), "AES");
            IvParameterSpec iv = new IvParameterSpec(getRjStr(getIV()));

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encryptedData = cipher.doFinal(data.getBytes());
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
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 32) return bytes;
        if (bytes.length > 32) return Arrays.copyOfRange(bytes,0,32);
        byte[] bytes_key = getKey2().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, bytes_key, 0, bytes.length);
        return bytes_key;
    }



    public EncipherUtils() {
        JniLib1770012953.cV(this, 2228);
    }

    /**
     * 计算长度
     */
    private            static int calLength(byte[] b) {
        return JniLib1770012953.cI(b, 2229);
    }

    /**
     * jni方式辅助解密
     */
    public static byte[] decryptByByteArray(String str, byte[] encoderByte) {
        return (byte[]) JniLib1770012953.cL(str, encoderByte, 2230);
    }


    /**
     * jni方式辅助解密 返回bytes
     */
    public static byte[] decryptByUrl(String text, byte[] arg) {
        return (byte[]) JniLib1770012953.cL(text, arg, 2231);
    }


    private static String getIV() {
        return (String) JniLib1770012953.cL(2232);
    }

    private static String getIV2() {
        return (String) JniLib1770012953.cL(2233);
    }


    public static String getKey() {
        return (String) JniLib1770012953.cL(2234);
    }

    public static String getKey2() {
        return (String) JniLib1770012953.cL(2235);
    }
}
