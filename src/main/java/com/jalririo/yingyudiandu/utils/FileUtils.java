/*
 * Returns a folder under the app's own storage, creating it first, as a path string that a file
 * name can be appended to.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** 应用自己的文件目录下的子目录 dir（如 "/user_image/"），不存在时创建；返回的路径以 "/" 结尾 */
    public static String getUserPath(Context context, String dir) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, and internal storage
        // is used then.
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, dir);
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }
}
