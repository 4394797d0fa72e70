/*
 * Holds one shared executor that callers reach through a static field.
 */
package com.pingan.openbank.api.sdk.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPool {

    /**
     * Keeps 100 core threads and grows toward 300 only once 1000 tasks are queued; extra threads
     * idle for 60 seconds are removed.
     */
    public static final ExecutorService executorService = new ThreadPoolExecutor(100, 300,
            60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000)
    );

}
