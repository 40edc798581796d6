/*
 * Parses a token service reply shaped as errcode, errmsg and a result object into an error code
 * and a TokenInfo. errcode, errmsg, result, access_token and active_time are read with get
 * methods, so any of them missing throws JSONException. The remaining result fields use opt
 * methods and fall back to 0 or an empty string. A null or empty input throws nothing but leaves
 * errorCode and result null.
 */
package com.velvalix.frame.bigdata.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token信息解析
 *
 */
public class TokenResponse {
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 返回结果
     */
    private TokenInfo result;

    public TokenResponse(String jsonObject) throws JSONException {
        if (jsonObject != null && !jsonObject.equalsIgnoreCase("")) {
            JSONObject json = new JSONObject(jsonObject);
            errorCode = json.getString("errcode");
            // The value is discarded; the call only makes a reply without errmsg fail to parse.
            json.getString("errmsg");
            JSONObject result_json = json.getJSONObject("result");
            if (result_json != null) {
                result = new TokenInfo();
                result.accessToken = result_json.getString("access_token");
                // Kept unscaled; TokenManager compares it directly with the current time in
                // milliseconds.
                result.activeTime = result_json.getLong("active_time");
                // Stored as sent; TokenManager multiplies it by 1000 when saving it to PreInfo.
                result.uploadInterval = result_json.optLong("uploadInterval");
                result.acks = result_json.optInt("acks");
                result.batchSize = result_json.optInt("batchSize");
                result.batchCount = result_json.optInt("batchCount");
                // The JSON key is "url" here, unlike the camel-case keys around it.
                result.uploadUrl = result_json.optString("url");
            }
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public TokenInfo getResult() {
        return result;
    }

    /**
     * Token信息
     */
    public static class TokenInfo {
        /**
         * Token
         */
        private String accessToken;
        /**
         * 过期时间
         */
        private long activeTime;
        /**
         * 上传间隔
         */
        private long uploadInterval;
        /**
         * ack
         */
        private int acks;
        /**
         * 批量大小
         */
        private int batchSize;
        /**
         * 批量
         */
        private int batchCount;
        /**
         * 上传地址
         */
        private String uploadUrl;
        /**
         * 超时时间
         */
        private int timeout;

        public String getAccessToken() {
            return accessToken;
        }

        public int getAcks() {
            return acks;
        }

        public long getActiveTime() {
            return activeTime;
        }

        public int getBatchCount() {
            return batchCount;
        }

        public int getTimeout() {
            return timeout;
        }

        public long getUploadInterval() {
            return uploadInterval;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }
    }
}
