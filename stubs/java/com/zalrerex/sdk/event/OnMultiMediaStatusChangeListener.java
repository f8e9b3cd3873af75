// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface OnMultiMediaStatusChangeListener {
    void onMultiMediaStatusChange(int status, int time, String msg);

    void onMultiMediaApplicate(int mediaId, int mediaType, String mediaInfo, int duration);
}
