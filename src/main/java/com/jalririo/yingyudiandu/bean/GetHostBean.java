/*
 * Holder for the lazily built Urls singleton. On first access it reads the app name string and
 * derives four web addresses from NetConfig.BASE_URL, then returns the same object for the rest of
 * the process.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;

/** 应用的名称与网页地址：the app's flavour name (R.string.app_name_s) and its web addresses (under the backend's host). */
public class GetHostBean {
    public static class Urls {
        private static Urls instance;
        private String k_appName;
        private String k_webUrl;
        private String k_saveImgUrl;
        private String k_shareDownUrl;
        private String k_appUrl;

        /**
         * Synchronized so that two first callers cannot both build the instance;
         * MyApplication.onCreate must have run first, since getContext is used to read the string.
         */
        public static synchronized Urls getInstance() {
            if (instance == null) {
                instance = new Urls();
                instance.k_appName = MyApplication.getContext().getString(R.string.app_name_s);
                // BASE_URL is joined without a separator, so it must end with a slash for these to
                // form paths; the values are fixed at first build.
                instance.k_webUrl = NetConfig.BASE_URL + "web";
                instance.k_saveImgUrl = NetConfig.BASE_URL + "web/share.png";
                instance.k_shareDownUrl = NetConfig.BASE_URL + "web/download.html";
                instance.k_appUrl = NetConfig.BASE_URL + "web/app.html";
            }
            return instance;
        }

        public String getK_appName() {
            return k_appName;
        }

        public String getK_webUrl() {
            return k_webUrl;
        }

        public String getK_saveImgUrl() {
            return k_saveImgUrl;
        }

        public String getK_shareDownUrl() {
            return k_shareDownUrl;
        }

        public String getK_appUrl() {
            return k_appUrl;
        }
    }
}
