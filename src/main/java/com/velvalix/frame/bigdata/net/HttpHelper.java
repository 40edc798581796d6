/*
 * A lazily created singleton that POSTs an already encoded form body and returns the response
 * decoded as UTF-8. The connect and read timeouts use the same value. A non-2xx status or any
 * exception is logged under the UMSAgent tag and returns null. The connection is disconnected in
 * finally on every path.
 */
package com.velvalix.frame.bigdata.net;

import com.velvalix.frame.bigdata.ums.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 *
 */
public class HttpHelper {
    /**
     * 单例
     */
    private static HttpHelper instance;

    private HttpHelper() {
    }

    /**
     * synchronized keeps two threads calling at the same moment from creating two instances.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * 表单POST
     *
     * @param url     地址
     * @param body    已编码的表单内容
     * @param timeout 超时（毫秒）
     * @return 响应内容；连接失败或非2xx时为null
     */
    public String post(String url, String body, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Only 200 to 299 count as success, so a 304 or a 404 returns null before any body is
            // read.
            if (code < 200 || code >= 300) {
                LogUtil.log("UMSAgent", HttpHelper.class, url + " -> " + code);
                return null;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the body in pieces of up to 4096 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
            }
            // The bytes are decoded only after all of them have arrived, so a multi-byte character
            // split across two reads is still decoded whole.
            return result.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.log("UMSAgent", HttpHelper.class, url + " -> " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
