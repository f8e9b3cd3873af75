/*
 * Polls the video's current playback time once a second and stores it in PlaybackDataManage as an
 * int, but only while the videoPlaying flag is set. InstanceHolder.getInstance() gives one shared
 * instance. startCheck() replaces any running poller with a new single-thread scheduler, and
 * stopCheck() cancels it. setVideoPlaying switches whether ticks do any work, without stopping the
 * scheduler.
 */
package com.zalrerex.utils;

import com.zalrerex.sdk.HtSdk;
import com.zalrerex.sdk.data.PlaybackDataManage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CheckListItemTime {

    public static CheckListItemTime checkListItemTime;

    /**
     * Each tick holds this lock while it reads and stores the time.
     */
    public Object locked = new Object();

    private CheckListItemTime(){}

    public boolean videoPlaying = false;

    public ScheduledExecutorService scheduledPool;
    public ScheduledFuture<?> loadingHandler;

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    //单例
    public static class InstanceHolder {
        public static CheckListItemTime getInstance() {
            // Created on the first call; later calls return the same object.
            if (checkListItemTime == null) {
                checkListItemTime = new CheckListItemTime();
            }
            return checkListItemTime;
        }
    }

    public void startCheck() {

        // Tears down any earlier scheduler first, so repeated starts leave only one poller
        // running.
        stopCheck();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (locked) {
                    if (videoPlaying) {
                        // The time is read on the scheduler thread and truncated to int before it
                        // is stored.
                        int currentTime = (int) HtSdk.getInstance().getVideoCurrentTime();
                        PlaybackDataManage.getInstance().setCurrentTime(currentTime);
                    }
                }
            }
        };
        scheduledPool = Executors.newSingleThreadScheduledExecutor();
        // First run 1000 ms after start, then every 1000 ms until cancelled.
        loadingHandler = scheduledPool.scheduleAtFixedRate(
                runnable,
                1000,
                1000,
                TimeUnit.MILLISECONDS);
    }

    public void stopCheck() {
        if (null != loadingHandler) {
            // cancel(true) interrupts a tick that is running, then shutdownNow ends the pool's
            // thread.
            loadingHandler.cancel(true);
            if(null != scheduledPool){
                scheduledPool.shutdownNow();
            }
        }
        // Cleared in every case so that the next startCheck() builds fresh objects.
        loadingHandler = null;
        scheduledPool = null;
    }

}
