/*
 * Keeps one process-wide set of executors, created together on the first getInstance call: a
 * fixed-size background pool, a scheduled pool for delayed work, and an executor that posts to the
 * main thread. Both pools share one thread factory built with Thread.MAX_PRIORITY. Callers fetch
 * the executor they need and submit work to it directly.
 */
package com.melvadex.libsmileid.core.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Supplies shared executors for background, delayed and main thread work.
 */
public class ExecutorSupplier {

    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static ExecutorSupplier instance;

    private final ThreadPoolExecutor backgroundExecutor;

    private final ScheduledThreadPoolExecutor delayedExecutor;

    private final Executor mainExecutor;

    private ExecutorSupplier() {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        PriorityThreadFactory factory = new PriorityThreadFactory(Thread.MAX_PRIORITY);
        // Core and maximum sizes are equal and the queue is unbounded, so at most twice the core
        // count run at once, e.g. 8 threads on 4 cores, and extra tasks wait in the queue.
        backgroundExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 60L,
                TimeUnit.SECONDS, queue, factory);
        delayedExecutor = new ScheduledThreadPoolExecutor(NUMBER_OF_CORES * 2, factory);
        mainExecutor = new MainThreadExecutor();
    }

    /**
     * Builds the instance lazily on the first call and returns it afterwards.
     */
    public static ExecutorSupplier getInstance() {
        if (instance == null) {
            synchronized (ExecutorSupplier.class) {
                instance = new ExecutorSupplier();
            }
        }
        return instance;
    }

    public ThreadPoolExecutor backgroundTask() {
        return backgroundExecutor;
    }

    public ScheduledThreadPoolExecutor delayedBackgroundTask() {
        return delayedExecutor;
    }

    public Executor mainThreadTask() {
        return mainExecutor;
    }
}
