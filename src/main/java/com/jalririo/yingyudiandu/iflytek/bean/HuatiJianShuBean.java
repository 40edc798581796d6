package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 话题简述：the key points and up to three reference answers */
public class HuatiJianShuBean extends GsonResultok {
    /**
     * The single data object has ti_1_text and three fixed fields, ti_1_right_text1 to 3, rather
     * than a list. A screen reads each getter in turn, and any of the three is null when the JSON
     * omits it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ti_1_text;
        private String ti_1_right_text1;
        private String ti_1_right_text2;
        private String ti_1_right_text3;

        public String getTi_1_text() {
            return ti_1_text;
        }

        public String getTi_1_right_text1() {
            return ti_1_right_text1;
        }

        public String getTi_1_right_text2() {
            return ti_1_right_text2;
        }

        public String getTi_1_right_text3() {
            return ti_1_right_text3;
        }
    }
}
