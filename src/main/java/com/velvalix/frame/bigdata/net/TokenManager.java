/*
 * Obtains and caches the access token used for uploads. fetchToken first tries the raw reply
 * cached in PreInfo and returns it while its active time is still ahead of now, unless force is
 * set. Otherwise it posts the encoded key to tokenUrl, parses the reply and copies its upload
 * settings into PreInfo. It caches the reply only when errcode is 500110 and the token is still
 * active. If parsing or copying the settings throws, it returns null.
 */
package com.velvalix.frame.bigdata.net;

import android.content.Context;

import com.velvalix.frame.bigdata.ums.PreInfo;

import java.net.URLEncoder;

/**
 * Token管理
 *
 */
public class TokenManager {
    /**
     * 单例
     */
    private static TokenManager instance;
    /**
     * 获取Token
     */
    private String tokenUrl = "https://data.example/data_collect/collect/service/token.json";


    private TokenManager() {
    }

    /**
     * 单例获取
     *
     * @return token管理器
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * 获取预设Token值
     *
     * @param force 强制更新
     * @param ctx   上下文
     * @return token实例
     */
    public TokenResponse fetchToken(Context ctx, boolean force) {
        PreInfo info = PreInfo.getInstance(ctx);
        String token = info.getTOKEN();
        if (token != null && !token.equalsIgnoreCase("")) {
            try {
                TokenResponse response = new TokenResponse(token);
                // active_time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds.
                if (response.getResult().getActiveTime() > System.currentTimeMillis() && !force) {
                    return response;
                }
            } catch (Exception e) {

            }
        }
        String tokenRet = "";
        try {
            // If encoding fails, the request is still sent with an empty body.
            tokenRet = "key=" + URLEncoder.encode(info.getKEY(), "UTF-8");
        } catch (Exception e) {
            tokenRet = "";
        }
        String result = HttpHelper.getInstance().post(tokenUrl, tokenRet, PreInfo.getInstance(ctx).getTimeout());
        TokenResponse response;
        try {
            response = new TokenResponse(result);
            // Interval and timeout values are scaled by 1000 before storage; an uploadInterval of
            // 60 is stored as 60000.
            PreInfo.getInstance(ctx).setUploadInterval(response.getResult().getUploadInterval() * 1000);
            PreInfo.getInstance(ctx).setAcks(response.getResult().getAcks());
            PreInfo.getInstance(ctx).setBatchCount(response.getResult().getBatchCount());
            PreInfo.getInstance(ctx).setTimeout(response.getResult().getTimeout() * 1000);
            PreInfo.getInstance(ctx).setUploadUrl(response.getResult().getUploadUrl());
        } catch (Exception e) {
            response = null;
        }
        // The settings above are stored even when this check fails; only the token cache depends
        // on it.
        if (response != null && response.getErrorCode().equalsIgnoreCase("500110") && response.getResult().getActiveTime() > System.currentTimeMillis()) {
            info.setTOKEN(result);
        }
        return response;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }
}
