/*
 * Gson response whose data field is a single string, read through getData; it is null when the key
 * is absent.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 一个值的返回（如我的积分） */
public class MyDataBean extends GsonResultok {
    private String data;

    public String getData() {
        return data;
    }
}
