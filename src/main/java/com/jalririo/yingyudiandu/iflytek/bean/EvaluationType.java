package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 一个题型下的题目id列表 */
public class EvaluationType extends GsonResultok {
    /**
     * The data is a bare JSON array of strings, kept in the order the response lists them.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
