/*
 * Runs the repeating heartbeat for QualityStatistical: each run sends once and then reposts itself
 * on that object's handler.
 */
package com.zalrerex.sdk.http;

import com.zalrerex.sdk.config.StatisticalConfig;

final class StatisticalHeartbeat implements Runnable {
    private QualityStatistical statistical;

    StatisticalHeartbeat(QualityStatistical statistical) {
        this.statistical = statistical;
    }

    @Override
    public final void run() {
        statistical.sendStatistical();
        // heartbeatInterval is taken as seconds, so an interval of 30 becomes a delay of 30000 ms.
        statistical.handler.postDelayed(this, StatisticalConfig.heartbeatInterval * 1000);
    }
}
