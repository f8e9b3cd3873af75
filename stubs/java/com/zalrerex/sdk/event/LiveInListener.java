// Stand-in for the zalrerex live SDK (not served): the state of the live room.
package com.zalrerex.sdk.event;

public interface LiveInListener {
    void onLaunch();

    void onInitFail(String error);

    void onLiveStart();

    void onLiveStop();

    void memberKick();

    void memberForceout();
}
