// Stand-in for the zalrerex live SDK (not served): what the live manager reports to its SDK.
package com.zalrerex.sdk.event;

public interface LiveOperatorsDispatcher {
    void onInitSuccess();

    void onInitFail(String msg);

    void liveStart();

    void liveStop();
}
