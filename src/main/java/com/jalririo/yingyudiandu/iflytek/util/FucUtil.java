/*
 * Reads a whole file at path into memory in one call with java.nio's Files.readAllBytes.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FucUtil {
    /** The bytes of a recorded audio file (the whole file, header included); null when there is none. */
    public static byte[] readAudioMp3File(Context context, String path) {
        File file = new File(path);
        // A missing path or a directory gives null here, and a read error gives null too, so
        // callers need only one null check.
        if (!file.isFile()) return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
