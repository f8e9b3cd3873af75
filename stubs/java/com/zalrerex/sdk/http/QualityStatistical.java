// Stand-in for the zalrerex live SDK (not served): the play quality heartbeat. The vendor's
// statistics host is not rebuilt, so nothing leaves the device; the last state is kept.
package com.zalrerex.sdk.http;

import android.os.Handler;
import android.os.Looper;

public final class QualityStatistical {
    private static final QualityStatistical INSTANCE = new QualityStatistical();
    public final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int status;

    public static QualityStatistical getInstance() {
        return INSTANCE;
    }

    public void startSendStatistical(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public void sendStatistical() {
    }
}
