/*
 * Gson target whose data is a single object, not a list: the passage's text and its audio
 * reference, both strings that stay null when the JSON lacks them.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 短文朗读：the passage and its model reading */
public class DuanwenLangDuDean extends GsonResultok {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String context_text;
        private String context_audio;

        public String getContext_text() {
            return context_text;
        }

        public String getContext_audio() {
            return context_audio;
        }
    }
}
