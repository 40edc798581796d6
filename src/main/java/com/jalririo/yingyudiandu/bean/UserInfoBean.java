/*
 * Gson response of the login call; data holds the user id, the key, the name and two VIP flags,
 * all as strings.
 */
package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/** 登录返回的用户信息 */
public class UserInfoBean extends GsonResultok {
    /**
     * Null when the response has no data object, so it must be checked before its fields are read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String key;
        private String username;
        private String isvip_old;
        private String isvip_ad;

        public String getUid() {
            return uid;
        }

        public String getKey() {
            return key;
        }

        public String getUsername() {
            return username;
        }

        public String getIsvip_old() {
            return isvip_old;
        }

        public String getIsvip_ad() {
            return isvip_ad;
        }
    }
}
