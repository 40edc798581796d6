/*
 * Gson response body for the evaluation counter, carrying a data object whose fields are filled
 * from the JSON keys of the same names.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 评测次数：uses left (cur_count) or days left of a package (expire_time), the points, and v, the counter's version */
public class IntegralBean extends GsonResultok {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String v;
        /**
         * Parsed as a long, unlike the other fields, which stay as text; a missing key leaves it
         * at 0.
         */
        private long expire_time;
        private String cur_count;
        private String integral;

        public String getV() {
            return v;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public String getCur_count() {
            return cur_count;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
