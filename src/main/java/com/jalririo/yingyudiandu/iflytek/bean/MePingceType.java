package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 购买的评测包 / 积分兑换记录 */
public class MePingceType extends GsonResultok {
    /**
     * Each entry has a name and a create_time, with the time kept as the string the response
     * carries, not parsed into a date.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String create_time;

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
