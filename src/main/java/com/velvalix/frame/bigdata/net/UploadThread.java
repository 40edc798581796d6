/*
 * Performs one upload pass each time run() is called. On its first pass it forces a token refresh
 * and notifies the handler. It then reads a batch from DataCache and, if the batch is not empty,
 * posts key, token and data form-encoded to the upload URL held in PreInfo. The batch is removed
 * from the cache when the reply's errcode is 500110, or whenever acks is 0. With acks non-zero, a
 * failed upload leaves the rows for a later pass. Any other exception ends the pass silently.
 */
package com.velvalix.frame.bigdata.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvalix.frame.bigdata.db.DataCache;
import com.velvalix.frame.bigdata.ums.PreInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传线程
 *
 */
public class UploadThread extends Thread {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 预设值信息
     */
    private PreInfo preInfo;
    /**
     * 启用
     */
    private boolean enabled = true;
    /**
     * Token响应
     */
    private TokenResponse tokenResponse;
    /**
     * 是否获取了Token
     */
    private boolean tokenFetched = false;
    /**
     * 事件处理
     */
    private Handler handler;
    /**
     * 是否立即刷新
     */
    private boolean flushRequested;

    public UploadThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        try {
            this.preInfo = PreInfo.getInstance(context);
        } catch (Exception e) {
            // Without PreInfo, run does nothing at all.
            enabled = false;
        }
    }

    /**
     * Passed to the next readBatchMessages call, then reset to false after that read.
     */
    public void setFlushRequested(boolean flushRequested) {
        this.flushRequested = flushRequested;
    }

    public void run() {
        if (enabled) {
            try {
                if (!tokenFetched) {
                    //initialize token
                    TokenManager.getInstance().fetchToken(context, true);
                    // Set even if the fetch returned null, so the forced fetch is not repeated by
                    // this object; the per-batch fetch below tries again.
                    tokenFetched = true;
                    Message msg = new Message();
                    // The handler receives an empty message with what 1, then a fresh Message
                    // whose what is 0.
                    handler.sendEmptyMessage(1);
                    handler.sendMessage(msg);
                }
                String msgs = DataCache.getInstance(context).readBatchMessages(flushRequested);
                flushRequested = false;
                if (!msgs.equalsIgnoreCase("")) {
                    // Not forced, so the token cached in PreInfo is reused while its active time
                    // has not passed.
                    tokenResponse = TokenManager.getInstance().fetchToken(context, false);
                    String data = "";
                    try {
                        // If the token fetch returned null, this throws and the batch is not
                        // posted.
                        data = "key=" + URLEncoder.encode(preInfo.getKEY(), "UTF-8") + "&token=" + URLEncoder.encode(tokenResponse.getResult().getAccessToken(), "UTF-8") + "&data=" + URLEncoder.encode(msgs, "UTF-8");
                    } catch (Exception e) {
                        return;
                    }
                    Log.d("PEP-BIG-DATA", preInfo.getUploadUrl());
                    // Uses the URL and timeout stored in PreInfo by the latest token fetch.
                    String result = HttpHelper.getInstance().post(preInfo.getUploadUrl(), data, preInfo.getTimeout());

                    try {
                        JSONObject json = new JSONObject(result);
                        String errcode = json.getString("errcode");
                        // Read only so that a reply without errmsg goes to the JSONException
                        // branch.
                        json.getString("errmsg");
                        // 上传成功或无需确认时删除已上传记录
                        if (errcode.equalsIgnoreCase("500110") || preInfo.getAcks() == 0) {
                            DataCache.getInstance(context).deleteReadMessages();
                        }
                    } catch (JSONException jex) {
                        // A response that is not JSON, or has no errcode, deletes the batch only
                        // when no confirmation is needed.
                        if (preInfo.getAcks() == 0) {
                            DataCache.getInstance(context).deleteReadMessages();
                        }
                    }

                }
            } catch (Exception e) {

            }
        }
    }

}
