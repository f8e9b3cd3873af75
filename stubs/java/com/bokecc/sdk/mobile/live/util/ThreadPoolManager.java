// Stand-in for the CC live SDK (not served): the SDK's worker threads.
package com.bokecc.sdk.mobile.live.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Runnable, Future<?>> tasks = new ConcurrentHashMap<>();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        tasks.put(task, executor.submit(task));
    }

    /** Stops a task that has not finished; a running task is interrupted. */
    public void cancel(Runnable task) {
        Future<?> future = tasks.remove(task);
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    public synchronized void destroy() {
        executor.shutdownNow();
        tasks.clear();
    }
}
