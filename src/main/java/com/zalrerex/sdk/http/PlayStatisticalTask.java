/*
 * Does one tick of a repeating play report: it sends once, then reschedules itself on the owner's
 * Handler after StatisticalConfig.sendDelay milliseconds until PlayStatistical.stopTask removes
 * it.
 */
package com.zalrerex.sdk.http;

import com.zalrerex.sdk.config.StatisticalConfig;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

final class PlayStatisticalTask implements Runnable {
    private PlayStatistical statistical;
    private DownloadInfoMode infoMode;

    PlayStatisticalTask(PlayStatistical statistical, DownloadInfoMode infoMode) {
        this.statistical = statistical;
        this.infoMode = infoMode;
    }

    @Override
    public final void run() {
        statistical.sendPlayStat(infoMode);
        statistical.handler.postDelayed(this, StatisticalConfig.sendDelay);
    }
}
