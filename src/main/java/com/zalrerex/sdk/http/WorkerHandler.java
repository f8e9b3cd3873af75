/*
 * Runs on WorkerThread's Looper. Each message, whatever its what value, takes one task from the
 * owning RequestExecutor and submits it to that executor's pool.
 */
package com.zalrerex.sdk.http;

import android.os.Handler;
import android.os.Message;

final class WorkerHandler extends Handler {
    private WorkerThread looperThread;

    WorkerHandler(WorkerThread owner) {
        this.looperThread = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        looperThread.owner.executor.execute(looperThread.owner.takeTask());
    }
}
