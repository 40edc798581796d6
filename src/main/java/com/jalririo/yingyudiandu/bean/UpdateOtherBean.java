/*
 * Gson response describing another app offered for installation: a name, download fields, a
 * package name and two description lines, all kept as strings exactly as sent.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 推荐安装的另一个应用 */
public class UpdateOtherBean extends GsonResultok {
    /**
     * Null when the response has no data object, so callers must check it before reading its
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appname;
        private String appdownload;
        private String appdownloadurl;
        /**
         * Kept as text; any numeric use must parse it first.
         */
        private String rannum;
        private String pkname;
        private String desc1;
        private String desc2;

        public String getAppname() {
            return appname;
        }

        public String getAppdownload() {
            return appdownload;
        }

        public String getAppdownloadurl() {
            return appdownloadurl;
        }

        public String getRannum() {
            return rannum;
        }

        public String getPkname() {
            return pkname;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }
    }
}
