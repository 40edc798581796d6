/*
 * Sends small JSON log messages about dynamic routing, SDK progress and task ids to a logging
 * endpoint on a cached thread pool. newInstance builds the singleton from app key, device id and
 * warrant id; getInstance returns null until then, and a later newInstance replaces it. Log levels
 * in the service config given to setServiceConfigEntity decide which messages are sent. Before a
 * config is set, route errors and task ids are sent while route results and SDK process messages
 * are dropped. Each send builds its URL at run time from the current ids and config.
 */
package com.xs.utils;

import android.os.StrictMode;
import android.text.TextUtils;

import com.core.entity.ServiceConfigEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志工具类
 */
public class UploadLoggerLightUtils {
    private static final String TAG = "UploadLoggerLightUtils";

    /**
     * Null until newInstance runs; each newInstance call replaces the previous instance and its
     * ids and config.
     */
    private static UploadLoggerLightUtils instace;
    /**
     * Fallback base endpoint used while no config is set or the config's logger URL is empty.
     */
    private static final String mDefaultLoggerUrl = "https://logs.vendor.example/bus";

    private ServiceConfigEntity mServiceConfig;

    /**
     * Cached pool: a send that finds no idle thread gets a new one, so many sends can run at once.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private String mAppKey;
    private String mDeviceId;
    private String mUsertId;
    private String mWarrantId;
    /**
     *  默认
     */
    private boolean isDefaultBySendErrMsg = true;

    public static synchronized void newInstance(String appKey, String deviceId,
                                                String warrantId) {
        instace = new UploadLoggerLightUtils(appKey, deviceId, warrantId);
    }

    public static synchronized UploadLoggerLightUtils getInstance() {
        return instace;
    }

    private UploadLoggerLightUtils(String appKey, String deviceId,
                                   String warrantId) {
        this.mAppKey = appKey;
        this.mDeviceId = deviceId;
        setWarrantId(warrantId);
    }

    public void setWarrantId(String warrantId) {
        // Null or empty becomes an empty string, so String.format writes an empty value rather
        // than the text null.
        this.mWarrantId = TextUtils.isEmpty(warrantId) ? "" : warrantId;
    }

    public void setUsertId(String usertId) {
        this.mUsertId = TextUtils.isEmpty(usertId) ? "" : usertId;
    }

    /**
     * Returns true only when the config and its sdk section both exist and the flag equals 1; any
     * missing part yields false.
     */
    public boolean isAutoUploadCrash() {
        if (mServiceConfig != null) {
            ServiceConfigEntity.GingerSdkBean gingerSdkBean = mServiceConfig.getGinger_sdk();
            if (gingerSdkBean != null) {
                return gingerSdkBean.getIs_auto_upload_crash_log() == 1;
            }
        }

        return false;
    }

    /**
     * 发送动态路由 err
     */
    public void sendRouteErrMsg(String url, String err) {
        JSONObject routErrMsg = getRoutErrMsg(url, err);
        if (routErrMsg == null) {
            return;
        }

        // Before a config is set the error is always sent; afterwards only at dynamic-route log
        // level 3 or 4.
        if (isDefaultBySendErrMsg) {
            sendMsg(routErrMsg);
            return;
        }

        if (mServiceConfig == null) {
            return;
        }

        ServiceConfigEntity.GingerDynamicRouteBean gingerDynamicRouteBean = mServiceConfig.getGinger_dynamic_route();
        if (gingerDynamicRouteBean == null) {
            return;
        }

        int logLevel = gingerDynamicRouteBean.getLog_level();
        if (logLevel == 3 || logLevel == 4) {
            sendMsg(routErrMsg);
        }
    }

    /**
     * Builds {url, platform: android, err}; returns null only if put throws, which the caller
     * treats as nothing to send.
     */
    private JSONObject getRoutErrMsg(String url, String err) {
        JSONObject routErr = new JSONObject();
        try {
            routErr.put("url", url);
            routErr.put("platform", "android");
            routErr.put("err", err);
            return routErr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送动态路由 结果
     */
    public void sendRoutResultMsg(String url, String result) {
        if (mServiceConfig == null) {
            return;
        }

        ServiceConfigEntity.GingerDynamicRouteBean gingerDynamicRouteBean = mServiceConfig.getGinger_dynamic_route();
        if (gingerDynamicRouteBean == null) {
            return;
        }

        JSONObject routErrMsg = getRoutResultMsg(url, result);
        if (routErrMsg == null) {
            return;
        }

        // 级别为 4
        int logLevel = gingerDynamicRouteBean.getLog_level();
        // Results need level 4, one step above errors; e.g. at level 3 route errors are sent but
        // results are not.
        if (logLevel == 4) {
            sendMsg(routErrMsg);
        }
    }

    private JSONObject getRoutResultMsg(String url, String result) {
        JSONObject routErr = new JSONObject();
        try {
            routErr.put("url", url);
            routErr.put("platform", "android");
            routErr.put("result", result);
            return routErr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送报告SDK流程日志
     */
    public void sendSDKProcessMsg(String msg) {
        if (mServiceConfig == null) {
            return;
        }

        ServiceConfigEntity.GingerAppSdkBean gingerAppSdkBean = mServiceConfig.getGinger_app_sdk();
        if (gingerAppSdkBean == null) {
            return;
        }

        JSONObject  sdkMsg = getSDKProcessMsg(msg);
        if (sdkMsg == null) {
            return;
        }

        int logLevel = gingerAppSdkBean.getLog_level();
        // SDK process messages use the app-SDK section's own log level and also require 4.
        if (logLevel == 4) {
            sendMsg(sdkMsg);
        }
    }

    /**
     * 发送报告Task ID
     */
    public void sendTaskIdMsg(String msg) {

        // Task id messages reuse the SDK message shape but skip every config check, so they are
        // sent even before a config is set.
        JSONObject sdkMsg = getSDKProcessMsg(msg);

        if (sdkMsg == null) {
            return;
        }

        sendMsg(sdkMsg);
    }

    private JSONObject getSDKProcessMsg(String msg) {
        JSONObject sdkMsg = new JSONObject();
        try {
            sdkMsg.put("msg", msg);
            sdkMsg.put("platform", "android");
            return sdkMsg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  发送消息，会强制发送日志
     */
    public void sendMsg(final JSONObject body) {
        // Runs the request off the caller's thread; exceptions are only printed and the caller
        // gets no result.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built inside the task, so the URL reflects the ids and config when the task
                    // runs, not when sendMsg was called.
                    String strUrl = getLoggerUrl();
                    URL uLog = new URL(strUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) uLog.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Accept-Charset", "utf-8");
                    urlConnection.setRequestProperty("ContentType", "utf-8");
                    // 设置请求头信息
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the declared charset.
                    byte[] sendData = String.valueOf(body).getBytes();
                    out.write(sendData);
                    out.flush();
                    out.close();

                    int code = urlConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(in);
                        String strLine = "";
                        String strResponse = "";
                        while ((strLine = bufferedReader.readLine()) != null) {
                            strResponse += strLine + "\n";
                        }

                        in.close();
                        urlConnection.disconnect();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private String getLoggerUrl() {
        // t is the send time in milliseconds; e.g. app key K, device D and empty user and warrant
        // ids give
        // ?eid=59&est=59&applicationId=K&client_type=app&user_id=&device_id=D&warrant_id=&t=<ms>.
        String query = String.format("?eid=59&est=59&applicationId=%s&client_type=app&user_id=%s&device_id=%s&warrant_id=%s&t=%s",
                mAppKey, mUsertId, mDeviceId, mWarrantId, String.valueOf(System.currentTimeMillis()));
        if (mServiceConfig != null) {
            String loggerUrl = mServiceConfig.getLoggerUrl();
            if (!TextUtils.isEmpty(loggerUrl)) {
                // A configured URL replaces only the base; the same query is appended either way.
                return loggerUrl + query;
            }
        }

        return mDefaultLoggerUrl + query;
    }

    public ServiceConfigEntity getServiceConfigEntity() {
        return mServiceConfig;
    }

    /**
     * Setting a config, even null, switches route errors to log-level gating; with null,
     * sendRouteErrMsg then sends nothing.
     */
    public void setServiceConfigEntity(ServiceConfigEntity serviceConfigEntity) {
        this.mServiceConfig = serviceConfigEntity;
        this.isDefaultBySendErrMsg = false;
    }
}
