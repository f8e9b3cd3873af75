// Stand-in for the zalrerex live SDK's common library (not served): a repeating timer.
package com.zalrerex.common.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimeUitls {
    private final long delay;
    private final long period;
    private Timer timer;

    /**
     * The task first runs [delay] ms after startTime, then every [period] ms.
     */
    public CountTimeUitls(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * Starts running the task on a timer thread; a running timer is stopped first.
     */
    public synchronized void startTime(final Runnable task) {
        stopTime();
        timer = new Timer("CountTimeUitls", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay, period);
    }

    public synchronized void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
