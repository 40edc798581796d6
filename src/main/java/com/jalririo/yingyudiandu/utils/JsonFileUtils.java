/*
 * Serialises usage records, or a single statistic, with Gson and writes the JSON to its own file
 * in a folder of internal storage. Each file is named by the current millisecond, so every call
 * adds a new file rather than replacing an earlier one.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.base.TongjiBean;
import com.jalririo.yingyudiandu.bean.UserRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** 离线数据：写成 json 文件，等待上传 */
public class JsonFileUtils {
    /** Writes the usage records to files/userrecord/<time>.json. */
    public static void createJson(Context context, ArrayList<UserRecord> records) {
        write(context, "userrecord", new Gson().toJson(records));
    }

    /** Writes one statistic (a book opened, ...) to files/tongji/<time>.json. */
    public static void createJson(Context context, TongjiBean bean) {
        write(context, "tongji", new Gson().toJson(bean));
    }

    private static void write(Context context, String dirName, String json) {
        File dir = new File(context.getFilesDir(), dirName);
        // When the folder is missing and cannot be created, the data is dropped without any log.
        if (!dir.exists() && !dir.mkdirs()) return;
        File file = new File(dir, System.currentTimeMillis() + ".json");
        // try-with-resources closes the stream even when the write fails, and the failure is only
        // logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogU.Le("JsonFileUtils", "createJson error " + e.getMessage());
        }
    }
}
