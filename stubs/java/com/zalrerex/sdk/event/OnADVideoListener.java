// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

import com.zalrerex.sdk.config.ADConfig;

public interface OnADVideoListener {
    void onADPrepare(ADConfig config);

    void onADVideoStatusChange(int status, String msg);

    void OnADCountDownTime(int time);
}
