package com.jalririo.yingyudiandu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's pool for small background tasks. */
public class ThreadPoolWrap {
    private static final ThreadPoolWrap INSTANCE = new ThreadPoolWrap();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolWrap getThreadPool() {
        return INSTANCE;
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
