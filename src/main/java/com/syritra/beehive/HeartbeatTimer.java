/*
 * Runs a callback once per second on a java.util.Timer background thread, passing a tick count
 * that starts at zero.
 */
package com.syritra.beehive;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class HeartbeatTimer {
    private Timer timer;
    private AtomicLong tickCount = new AtomicLong(0);

    interface TickListener {
        void onTick(long count);
    }

    /**
     * The first tick comes after one second and later ticks follow at a fixed rate, so the counts
     * delivered are 0, 1, 2 and so on. The listener must be non-null.
     */
    public void start(final TickListener listener) {
        timer = new Timer("Beehive heartbeat timer");
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                listener.onTick(tickCount.getAndIncrement());
            }
        }, 1000L, 1000L);
    }
}
