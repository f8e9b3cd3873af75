// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface OnVideoStatusChangeListener {
    void onVideoStatusChange(int status, String msg);
}
