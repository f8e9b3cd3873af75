/*
 * A Looper thread that creates RequestExecutor's handler and then releases the semaphore that
 * addTask waits on.
 */
package com.zalrerex.sdk.http;

import android.os.Looper;

final class WorkerThread extends Thread {
    final RequestExecutor owner;

    WorkerThread(RequestExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // prepare must come before the Handler is built, because the Handler binds to the current
        // thread's Looper. loop then blocks while it handles messages.
        Looper.prepare();
        owner.handler = new WorkerHandler(this);
        owner.ready.release();
        Looper.loop();
    }
}
