/*
 * Counts elapsed live time from a starting value in milliseconds and reports whole seconds to an
 * OnLiveDurationListener on the UI thread once a second. getInstance() shares one lazily created
 * instance. startCount() replaces any running counter, and stopCount() cancels it and zeroes the
 * total. release() also drops the listener and the shared instance, so the next getInstance()
 * builds a new one.
 */
package com.zalrerex.utils;

import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.event.OnLiveDurationListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CurrentPlayTimeCount {

    public static CurrentPlayTimeCount mCurrentPlayTimeCount;

    public OnLiveDurationListener onLiveDurationListener;

    public Object locked = new Object();

    public long totalTime;//直播以毫秒计

    public ScheduledFuture<?> loadingHandler;//每秒钟更新一次
    public ScheduledExecutorService scheduledPool;

    public CurrentPlayTimeCount() {
        // The listener is fetched only here, so a listener registered later under 4104 is seen
        // only after release() followed by a new getInstance().
        this.onLiveDurationListener = (OnLiveDurationListener) ListenerManager.getInstance().getListener(4104);
    }

    public static CurrentPlayTimeCount getInstance() {
        if (mCurrentPlayTimeCount == null) {
            mCurrentPlayTimeCount = new CurrentPlayTimeCount();
        }
        return mCurrentPlayTimeCount;
    }

    public void release(){
        stopCount();
        onLiveDurationListener = null;
        mCurrentPlayTimeCount = null;
    }

    public void startCount(long totalTime) {
        stopCount();
        // Must be set after stopCount(), because stopCount() zeroes totalTime.
        this.totalTime = totalTime;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (locked) {
                    // Each tick adds 1000 ms; e.g. startCount(5000) reports 6 on the first tick
                    // and 7 on the next.
                    CurrentPlayTimeCount.this.totalTime = CurrentPlayTimeCount.this.totalTime + 1000;
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onLiveDurationListener != null) {
                                // totalTime is read when the UI task runs, not when it was posted.
                                onLiveDurationListener.onTime((int) (CurrentPlayTimeCount.this.totalTime / 1000));
                            }
                        }
                    });
                }
            }
        };
        scheduledPool = Executors.newSingleThreadScheduledExecutor();
        // First tick 2000 ms after start, then every 1000 ms.
        loadingHandler = scheduledPool.scheduleAtFixedRate(
                runnable,
                2000,
                1000,
                TimeUnit.MILLISECONDS);
    }

    public void stopCount() {
        if (loadingHandler != null) {
            loadingHandler.cancel(true);
            if(null != scheduledPool){
                scheduledPool.shutdownNow();
            }
        }
        totalTime = 0;
        loadingHandler = null;
        scheduledPool = null;
    }
}
