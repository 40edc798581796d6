package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts book page images and audio the way the app's EncipherUtils.decryptByUrl /
 * decryptByByteArray read them: a 4-byte big-endian plaintext length, then AES/CBC/NoPadding over
 * the zero-padded plaintext, keyed by the file name (padded with encipher.key2 to 32 bytes) and
 * encipher.iv2. The keys are the development values of the app's settings.properties; a system
 * property of the same name wins, as in the app.
 */
public final class MediaCipher {
    private static final Properties FILE = new Properties();

    static {
        try (InputStream in = MediaCipher.class.getResourceAsStream("/settings.properties")) {
            if (in != null) FILE.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MediaCipher() {
    }

    static String setting(String key) {
        return System.getProperty(key, FILE.getProperty(key, ""));
    }

    /** The encrypted form of plain, for a file served under the name fileName (the url's last path segment). */
    public static byte[] encrypt(String fileName, byte[] plain) {
        try {
            byte[] name = fileName.getBytes(StandardCharsets.UTF_8);
            byte[] key = name.length >= 32 ? Arrays.copyOf(name, 32) : setting("encipher.key2").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, key, 0, Math.min(name.length, key.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(setting("encipher.iv2").getBytes(StandardCharsets.UTF_8)));
            byte[] sealed = cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
            return ByteBuffer.allocate(4 + sealed.length).putInt(plain.length).put(sealed).array();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
