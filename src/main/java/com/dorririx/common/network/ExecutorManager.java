/*
 * Hands out shared executors, creating each one on first use and again whenever the previous one
 * has been shut down or terminated, so callers can keep using the getters after a shutdown.
 */
package com.dorririx.common.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is cpuCount - 1 clamped to 2..4, and the maximum is 2 * cpuCount + 1: 8 cores
     * give 4 and 17, and 2 cores give 2 and 5.
     */
    private static final int minThreads = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxThreads = (cpuCount * 2) + 1;
    private static ThreadPoolExecutor workerPool;
    private static ThreadPoolExecutor longPool;
    private static ScheduledExecutorService scheduledPool;
    private static ExecutorService cachedPool;

    public static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledPool == null || scheduledPool.isShutdown() || scheduledPool.isTerminated())
            scheduledPool = Executors.newSingleThreadScheduledExecutor();
        return scheduledPool;
    }

    public static ExecutorService getCachedExecutor() {
        if (cachedPool == null || cachedPool.isShutdown() || cachedPool.isTerminated())
            cachedPool = Executors.newCachedThreadPool();
        return cachedPool;
    }

    /**
     * With a 128-slot queue, threads above the core size start only once the queue is full. When
     * every thread is busy and the queue is full, the oldest queued task is dropped to make room.
     * Extra threads exit after 5 idle seconds.
     */
    public static ThreadPoolExecutor getWorkerPool() {
        if (workerPool == null || workerPool.isShutdown() || workerPool.isTerminated())
            workerPool = new ThreadPoolExecutor(minThreads,
                    maxThreads,
                    5,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(128),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        return workerPool;
    }

    /**
     * Same sizing and drop rule as the worker pool, but extra threads stay for 30 idle seconds.
     */
    public static ThreadPoolExecutor getLongPool() {
        if (longPool == null || longPool.isShutdown() || longPool.isTerminated())
            longPool = new ThreadPoolExecutor(minThreads,
                    maxThreads,
                    30,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(128),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        return longPool;
    }
}
