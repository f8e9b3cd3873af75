// Stand-in for the zalrerex live SDK (not served): what the live manager reports goes to the
// SDK's LiveInListener.
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.LiveInListener;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.utils.HandlerUtil;

public class LiveRtcSdkDispatcher implements LiveOperatorsDispatcher {
    private final LiveRtcSdk sdk;

    public LiveRtcSdkDispatcher(LiveRtcSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onInitSuccess() {
        sdk.isInitialized = true;
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveInListener listener = sdk.getLiveListener();
                if (listener != null) {
                    listener.onLaunch();
                }
            }
        });
    }

    @Override
    public void onInitFail(final String msg) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveInListener listener = sdk.getLiveListener();
                if (listener != null) {
                    listener.onInitFail(msg);
                }
            }
        });
    }

    @Override
    public void liveStart() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk.liveManager != null) {
                    sdk.liveManager.liveStart();
                }
                LiveInListener listener = sdk.getLiveListener();
                if (listener != null) {
                    listener.onLiveStart();
                }
            }
        });
    }

    @Override
    public void liveStop() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk.liveManager != null) {
                    sdk.liveManager.liveStop();
                }
                LiveInListener listener = sdk.getLiveListener();
                if (listener != null) {
                    listener.onLiveStop();
                }
            }
        });
    }
}
