/*
 * Gson target for the member-info response. data is a single Data object, not a list, holding the
 * membership state and its purchase options in goodlist. Every value, flags and counts included,
 * stays a string as sent.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 超级会员信息 */
public class SVipInfoBean extends GsonResultok {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String isvip_big;
        private String expire_time;
        private String expire_time_stamp;
        private String left_days;
        private String vip_config;
        private String readid;
        /**
         * Goodlist is nested in SVipInfoBean itself, not in Data, yet Gson fills it through this
         * field just the same. The field is null when the key is absent.
         */
        private List<Goodlist> goodlist;

        public String getIsvip_big() {
            return isvip_big;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getExpire_time_stamp() {
            return expire_time_stamp;
        }

        public String getLeft_days() {
            return left_days;
        }

        public String getVip_config() {
            return vip_config;
        }

        public String getReadid() {
            return readid;
        }

        public List<Goodlist> getGoodlist() {
            return goodlist;
        }
    }

    /**
     * One purchase option. The recommend flag, money price and points price are all kept as raw
     * strings, so any comparison or arithmetic needs parsing by the caller first.
     */
    public static class Goodlist {
        private String recommend;
        private String buy_price;
        private String buy_integral;

        public String getRecommend() {
            return recommend;
        }

        public String getBuy_price() {
            return buy_price;
        }

        public String getBuy_integral() {
            return buy_integral;
        }
    }
}
