/*
 * A singleton that queues Runnables and runs them on a fixed thread pool, choosing the next one by
 * queue mode. addTask appends to the list and sends one message per task to a Handler on
 * WorkerThread, and WorkerHandler then calls takeTask and submits the result to the executor. The
 * semaphore covers startup, since the handler is created on the worker thread after the
 * constructor has returned.
 */
package com.zalrerex.sdk.http;

import android.os.Handler;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 请求队列,可以设置不同规则的请求队列
 *
 */
public class RequestExecutor {
    ExecutorService executor;//线程池
    Handler handler;
    private Thread thread;
    private LinkedList<Runnable> tasks;
    private int queueMode;
    Semaphore ready = new Semaphore(0);

    private static volatile RequestExecutor instance;

    private RequestExecutor(int nThreads, int queueMode) {
        executor = Executors.newFixedThreadPool(nThreads);
        this.queueMode = queueMode;
        tasks = new LinkedList<>();
        thread = new WorkerThread(this);
        thread.start();
    }

    public static RequestExecutor getInstance() {
        return getInstanceWith(1, QueueMode.FIRST);
    }

    private static RequestExecutor getInstanceWith(int nThread, int queueMode) {
        if (instance == null) { //先判断一下
            synchronized (RequestExecutor.class) {
                if (instance == null) {
                    instance = new RequestExecutor(1, queueMode);//初始
                }
            }
        }
        return instance;
    }

    /**
     * FIRST takes the oldest task and LAST the newest: with A then B queued, FIRST runs A first
     * and LAST runs B first. Sending one message per added task keeps the list non-empty whenever
     * this is called.
     */
    final synchronized Runnable takeTask() {
        if (QueueMode.FIRST == queueMode) {
            return tasks.removeFirst();
        } else if (QueueMode.LAST == queueMode) {
            return tasks.removeLast();
        }
        return null;
    }

    public final synchronized void addTask(Runnable runnable) {
        tasks.add(runnable);
        try {
            // 等待工作线程创建好handler
            if (handler == null) {
                ready.acquire();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (handler != null) handler.sendEmptyMessage(272);
    }

    public static final class QueueMode {
        public static final int FIRST = 1, LAST = 2;
        private static final int[] VALUES = {FIRST, LAST};

        protected QueueMode() {
        }
    }
}
