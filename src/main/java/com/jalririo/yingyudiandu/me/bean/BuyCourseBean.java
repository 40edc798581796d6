/*
 * Gson target for purchased video courses. data is a list of Object, so each item arrives as
 * Gson's generic map, list or primitive value.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 已购视频课程 */
public class BuyCourseBean extends GsonResultok {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
