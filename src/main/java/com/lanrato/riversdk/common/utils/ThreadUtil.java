/*
 * Shares a single cached thread pool, which reuses idle threads and starts new ones when all are
 * busy.
 */
package com.lanrato.riversdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads.
 */
public class ThreadUtil {
    private static final ThreadUtil INSTANCE = new ThreadUtil();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
