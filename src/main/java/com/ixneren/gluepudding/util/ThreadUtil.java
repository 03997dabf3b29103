package com.ixneren.gluepudding.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool of background threads for small jobs.
 */
public class ThreadUtil {

    private static final ThreadUtil instance = new ThreadUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        return instance;
    }

    /**
     * Runs the job on a pool thread.
     */
    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }
}
