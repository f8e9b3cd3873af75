// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface PlaybackListener {
    void initSuccess();

    void onInitFail(String error);
}
