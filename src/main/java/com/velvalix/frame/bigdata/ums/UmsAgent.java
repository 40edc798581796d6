/*
 * init stores the application context, records the key and the URLs, and starts a fresh
 * single-thread scheduler whose first job is one run of UploadThread. When that run sends message
 * 1 to the main-thread Handler, schedule repeats the same UploadThread at the interval PreInfo
 * gives. onEventMap queues its tasks on the same scheduler, so they run one at a time between
 * uploads, while onParamEventSyn runs on the caller's thread. init must come before onEventMap,
 * whose executor is null until then.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvalix.frame.bigdata.net.TokenManager;
import com.velvalix.frame.bigdata.net.UploadThread;
import com.velvalix.frame.bigdata.task.ActionUploadTask;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 行为采集入口：记录行为到本地库，按上传间隔批量上传
 */
public class UmsAgent {
    /**
     * 批量上传时各条记录之间的分隔符
     */
    public static final String SPLIT = "\n";
    /**
     * 日志版本，写入每条记录
     */
    public static String logVersion = "4";

    private static Context context;
    private static ScheduledExecutorService executor;
    private static UploadThread uploadThread;
    private static ScheduledFuture<?> uploadFuture;

    public static Context getContext() {
        return context;
    }

    /**
     * 初始化并开始上传：先取Token，取到后按 PreInfo 的上传间隔循环上传
     *
     * @param ctx       上下文
     * @param key       集团标识
     * @param tokenUrl  获取Token地址
     * @param uploadUrl 默认上传地址
     */
    public static synchronized void init(Context ctx, String key, String tokenUrl, String uploadUrl) {
        // The field keeps the application context and not ctx itself, so the static field never
        // holds an activity.
        context = ctx.getApplicationContext();
        final PreInfo preInfo = PreInfo.getInstance(context);
        preInfo.setKEY(key);
        preInfo.setDefault_uploadUrl(uploadUrl);
        TokenManager.getInstance().setTokenUrl(tokenUrl);
        logVersion = preInfo.getLogVersion();
        if (executor != null) {
            // Calling init again stops the previous scheduler and its pending uploads before a new
            // scheduler is made.
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        // The handler captures this particular scheduler, so schedule can ignore a message that
        // arrives after a later init has replaced it.
        final ScheduledExecutorService loop = executor;
        // 1：Token已取，按取回的上传间隔安排上传
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    schedule(loop, preInfo.getUploadInterval());
                }
            }
        };
        uploadThread = new UploadThread(context, handler);
        executor.execute(uploadThread);
    }

    private static synchronized void schedule(ScheduledExecutorService loop, long interval) {
        // Does nothing if init has since replaced this scheduler or if it has been shut down.
        if (loop != executor || loop.isShutdown()) {
            return;
        }
        if (uploadFuture != null) {
            // Cancels without interrupting an upload that is running, so a second message 1
            // replaces the delay instead of starting a second loop.
            uploadFuture.cancel(false);
        }
        // The first run comes one full interval after scheduling, and each later run starts
        // interval ms after the previous one ends; for example, 60000 leaves a one-minute gap
        // between runs.
        uploadFuture = loop.scheduleWithFixedDelay(uploadThread, interval, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * 记录一个事件：事件名为行为标题，参数（JSON）为被动对象
     */
    public static void onEventMap(Context ctx, String eventId, Map<String, String> map) {
        executor.execute(new ActionUploadTask(eventId, new JSONObject(map).toString()));
    }

    /**
     * 在调用线程记录一条参数行为
     */
    public static void onParamEventSyn(ActionParam actionParam) {
        new ActionUploadTask(actionParam).run();
    }
}
