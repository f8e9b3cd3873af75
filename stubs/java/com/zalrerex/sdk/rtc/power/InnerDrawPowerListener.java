// Stand-in for the zalrerex live SDK (not served): passes whiteboard drawing rights given on the
// stage on to the app's listener.
package com.zalrerex.sdk.rtc.power;

import com.zalrerex.sdk.presenter.WhiteboardPresenterImpl;
import com.zalrerex.sdk.rtc.RtcPresenter;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.interfaces.OnWhiteboardPowerListener;

public class InnerDrawPowerListener implements OnWhiteboardPowerListener {
    private final OnWhiteboardPowerListener listener;

    public InnerDrawPowerListener(RtcPresenter presenter, WhiteboardPresenterImpl whiteboard, OnWhiteboardPowerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawEnable(RtcUserEntity user) {
        if (listener != null) {
            listener.onDrawEnable(user);
        }
    }

    @Override
    public void onDrawDisable(RtcUserEntity user) {
        if (listener != null) {
            listener.onDrawDisable(user);
        }
    }
}
