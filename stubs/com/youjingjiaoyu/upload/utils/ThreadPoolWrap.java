// Stand-in for ThreadPoolWrap of the private upload module com.youjingjiaoyu.upload (no public
// artifact): a small thread pool for background tasks, and a hop back to the main thread. Only the
// members the app calls.
package com.youjingjiaoyu.upload.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolWrap {
    private static final ThreadPoolWrap INSTANCE = new ThreadPoolWrap();

    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public static ThreadPoolWrap getThreadPool() {
        return INSTANCE;
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Drops the task if it has not started yet. */
    public void removeTask(Runnable runnable) {
        executor.remove(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
