/*
 * Keeps a running estimate of live playback time in seconds. A message of the form
 * "prefix:seconds" sets disposeTime, and the first such message starts a 200 ms fixed-rate task
 * that adds 0.2 to it, rounded to two decimals, until reset. getPlayDuration adds startTime to
 * that value, or, before any message, uses the SDK video's current time plus initDuration, and
 * subtracts cmdDelay in both cases. One lazily created instance is shared; release discards it.
 */
package com.zalrerex.sdk.presenter.live;

import android.text.TextUtils;

import com.zalrerex.sdk.HtSdk;
import com.zalrerex.sdk.log.ZalreRexLogger;

import java.math.BigDecimal;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveTimeHandler {
    private static LiveTimeHandler instance;
    private static final String TAG = LiveTimeHandler.class.getName();
    //起始播放点
    private double startTime = 0;
    /**
     * -1 means no time message since the last reset; writes go through lock.
     */
    private double disposeTime = -1;

    private int cmdDelay;

    private double initDuration;//初始播放时长
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> scheduledTask;
    private Object lock = new Object();
    /**
     * Lets only the first message after a reset start the ticker; later messages only overwrite
     * the value.
     */
    private AtomicBoolean timingStarted = new AtomicBoolean();

    /**
     * Reads and writes disposeTime under lock; the nested lock in updateDisposeTime is reentrant
     * on the same thread.
     */
    class ScheduledRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (lock) {
                LiveTimeHandler.this.updateDisposeTime(disposeTime + 0.2);
            }
        }
    }

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static LiveTimeHandler getInstance() {
        if (instance == null) {
            synchronized (LiveTimeHandler.class) {
                if (instance == null) {
                    instance = new LiveTimeHandler();
                }
            }
        }
        return instance;
    }

    private void cancelTiming() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
        scheduledTask = null;
    }

    public double getPlayDuration() {
        double duration = 0;
        // Example: disposeTime 12.4, startTime 100, cmdDelay 2 gives 110.4. A disposeTime of
        // exactly 0 also takes the fallback branch.
        if (disposeTime > 0) {
            duration = disposeTime + startTime;
        } else {
            //未收到时间时，使用视频当前时间加上初始播放时长
            duration = HtSdk.getInstance().getVideoFloatCurrentTime() + initDuration;
        }

        //减去指令延迟时间
        duration = duration - cmdDelay;

        return duration;
    }

    public void release() {
        resetAll();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // Clearing the instance makes the next getInstance build a fresh handler.
        instance = null;
    }

    public void reset() {
        timingStarted.set(false);
        synchronized (lock) {
            disposeTime = -1;
        }
        cancelTiming();
    }

    /**
     * 重置所有参数
     */
    public void resetAll() {
        reset();
        initDuration = 0d;
        cmdDelay = 0;
        startTime = 0d;
    }

    public void setCmdDelay(int cmdDelay) {
        this.cmdDelay = cmdDelay;
    }

    /**
     * Example: "time:35.6\r" loses the carriage return, keeps the text after the first colon, and
     * stores 35.6. If that text does not parse, the error is logged and 0 is stored.
     */
    public void setDisposeTime(String message) {
        ZalreRexLogger.i(TAG + "setDisposeTime:" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!message.contains(":")) return;

        message = message.replace("\r", "");
        message = message.substring(message.indexOf(":") + 1);

        if (TextUtils.isEmpty(message)) return;
        double timeFloat = 0;
        try {
            timeFloat = Double.parseDouble(message);
        } catch (NumberFormatException e) {
            ZalreRexLogger.e(e.getMessage());
        }
        updateDisposeTime(timeFloat);

        if (timingStarted.get()) {
            // 正在计时
            return;
        }
        timingStarted.set(true);
        startTiming();
    }

    public void setInitDuration(float initDuration) {
        this.initDuration = initDuration;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    /**
     * Any previous task is cancelled first. The first tick runs at once, so the value just set is
     * advanced by 0.2 right away.
     */
    public void startTiming() {
        cancelTiming();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledTask = executor.scheduleAtFixedRate(new ScheduledRunnable(), 0, 200, TimeUnit.MILLISECONDS);

    }

    /**
     * Rounding to two decimals with half-up keeps repeated 0.2 additions from collecting binary
     * noise, such as 0.1 + 0.2 giving 0.30000000000000004, which becomes 0.3.
     */
    private void updateDisposeTime(double disposeTime) {
        synchronized (lock) {
            BigDecimal currentTimeDecimal = new BigDecimal(disposeTime).setScale(2, BigDecimal.ROUND_HALF_UP);
            this.disposeTime = currentTimeDecimal.doubleValue();
        }
    }
}
