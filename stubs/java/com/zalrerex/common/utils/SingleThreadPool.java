// Stand-in for the zalrerex live SDK's common library (not served): one shared worker thread that runs tasks in order.
package com.zalrerex.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleThreadPool {
    private static SingleThreadPool instance;

    private ExecutorService executor;

    private SingleThreadPool() {
    }

    public static synchronized SingleThreadPool getInstance() {
        if (instance == null) {
            instance = new SingleThreadPool();
        }
        return instance;
    }

    /**
     * Queues the task; a pool that was released starts a new thread.
     */
    public synchronized void addTask(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /**
     * Lets queued tasks finish and stops the thread.
     */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
