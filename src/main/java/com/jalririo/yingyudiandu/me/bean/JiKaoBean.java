/*
 * Gson target for purchased exams, read by JiKaoListAdapter. Each DataBean carries only the name
 * and create_time that one row shows.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/** 已购听说机考 */
public class JiKaoBean extends GsonResultok {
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
