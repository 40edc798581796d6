package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the speech engine SDK's record of unzipped offline resources (vendor SDK, not
 * served by any registry): the zip's MD5 and one MD5 per unzipped file, kept as one JSON text
 * {"zipMD5": ..., "files": {name: md5}} in the preferences key "ssound_sdk".
 */
public class ZipMD5Entity {
    private static final String SP_KEY = "ssound_sdk";
    public boolean isSaveSuccess;
    public String zipMD5;

    public ZipMD5Entity(String json) {
        JSONObject saved = parse(json);
        zipMD5 = saved.optString("zipMD5", null);
        isSaveSuccess = zipMD5 != null && !zipMD5.isEmpty();
    }

    public void saveMD5(JSONObject json, SharedPreferences preferences, String name, String md5, String zipMd5) {
        try {
            JSONObject files = json.optJSONObject("files");
            if (files == null) {
                files = new JSONObject();
                json.put("files", files);
            }
            files.put(name, md5);
            json.put("zipMD5", zipMd5);
            isSaveSuccess = preferences.edit().putString(SP_KEY, json.toString()).commit();
            zipMD5 = zipMd5;
        } catch (JSONException e) {
            isSaveSuccess = false;
        }
    }

    public int getJSONLength(String json) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? 0 : files.length();
    }

    public String loadMD5(String json, String name) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? "" : files.optString(name, "");
    }

    /** Every file under the resource folder, sub-folders included. */
    public static List<String> addResourcePathList(File dir, OffLineSourceEnum sourceEnum) {
        List<String> paths = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children == null) return paths;
        for (File child : children) {
            if (child.isDirectory()) {
                paths.addAll(addResourcePathList(child, sourceEnum));
            } else {
                paths.add(child.getAbsolutePath());
            }
        }
        return paths;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
