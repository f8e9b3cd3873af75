// Stand-in for the zalrerex live SDK (not served): the class's RTC stage (camera, microphone and
// the users on stage). RTC is the vendor's media service and a device; neither is rebuilt, so the
// presenter keeps the stage's state and reports joining at once.
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrerex.sdk.presenter.live.LiveCmdDispatcher;
import com.zalrerex.sdk.rtc.channel.RtcChannelEvents;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.entity.UserCameraInfo;
import com.zalrerex.sdk.rtc.interfaces.OnRtcStatusListener;
import com.zalrerex.sdk.rtc.power.InnerDrawPowerListener;

public class RtcPresenter {
    private final RtcOperatorProxy operatorProxy = new RtcOperatorProxy();
    private UserCameraInfo userCameraInfo;
    private ViewGroup desktopContainer;
    private RtcController.RtcDesktopSwitchListener desktopListener;
    private LiveCmdDispatcher liveCmdDispatcher;
    private RtcChannelEvents.RtcJoinListener joinListener;
    private OnRtcStatusListener statusListener;
    private InnerDrawPowerListener drawPowerListener;
    private RtcUserEntity onStage;
    private boolean connected;

    /**
     * This stub keeps only the camera info; context, liveId and autoConnect are ignored, and no
     * RTC connection starts, even with autoConnect true.
     */
    public void init(Context context, String liveId, UserCameraInfo userCameraInfo, boolean autoConnect) {
        this.userCameraInfo = userCameraInfo;
    }

    public void setDesktopVideoContainer(ViewGroup container) {
        this.desktopContainer = container;
    }

    public void setOnDesktopModeChangeListener(RtcController.RtcDesktopSwitchListener listener) {
        this.desktopListener = listener;
    }

    public void setLiveCmdDispatcher(LiveCmdDispatcher dispatcher) {
        this.liveCmdDispatcher = dispatcher;
    }

    public void setOnRtcJoinAndFirstFrameListener(RtcChannelEvents.RtcJoinListener listener) {
        this.joinListener = listener;
    }

    public void setOnRtcStatusListener(OnRtcStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnInnerDrawPowerListener(InnerDrawPowerListener listener) {
        this.drawPowerListener = listener;
    }

    public void handlerInitStatus() {
        connected = false;
    }

    public void connectRtc(RtcUserEntity user) {
        onStage = user;
        connected = true;
        if (statusListener != null) {
            statusListener.onOpen();
        }
        if (joinListener != null) {
            joinListener.onJoinChannelSuccess();
        }
    }

    public void disConnectRtc() {
        if (connected && statusListener != null) {
            statusListener.onClose();
        }
        connected = false;
    }

    public RtcOperatorProxy getRtcOperatorProxy() {
        return operatorProxy;
    }

    public void clear() {
        onStage = null;
    }

    public void reset() {
        disConnectRtc();
        clear();
    }

    public void release() {
        reset();
        desktopListener = null;
        joinListener = null;
        statusListener = null;
        drawPowerListener = null;
        liveCmdDispatcher = null;
    }
}
