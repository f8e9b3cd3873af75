/*
 * Runs the interactive RTC side of a live session on top of BaseLiveManager. init wires the socket
 * listener, the award emitter and the interaction emitter. onInitComplete then builds an
 * RtcPresenter from the init info's camera info and registers this manager as its desktop, join
 * and status listener. liveStart connects RTC for the current user, and liveStop disconnects and
 * clears it. Status, award and video-mode callbacks go to outer listeners looked up in the
 * ListenerManager singleton by numeric key. Auto-apply to speak is tried after each socket connect
 * success and after each channel join.
 */
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.view.ViewGroup;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.consts.MtConsts;
import com.zalrerex.sdk.event.ListenerManager;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.event.OnVideoChangeListener;
import com.zalrerex.sdk.http.QualityStatistical;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.module.VideoModeType;
import com.zalrerex.sdk.presenter.BaseLiveManager;
import com.zalrerex.sdk.presenter.IMultiMediaViewDispatcher;
import com.zalrerex.sdk.presenter.InterActionDispatcher;
import com.zalrerex.sdk.presenter.InterActionEmitter;
import com.zalrerex.sdk.presenter.VideoDispatcher;
import com.zalrerex.sdk.presenter.WhiteboardDispatcher;
import com.zalrerex.sdk.presenter.WhiteboardPresenterImpl;
import com.zalrerex.sdk.rtc.channel.RtcChannelEvents;
import com.zalrerex.sdk.rtc.entity.AwardEntity;
import com.zalrerex.sdk.rtc.entity.RtcInfo;
import com.zalrerex.sdk.rtc.entity.RtcInfoRepository;
import com.zalrerex.sdk.rtc.entity.RtcUserEntity;
import com.zalrerex.sdk.rtc.entity.UserCameraInfo;
import com.zalrerex.sdk.rtc.impl.AwardEmitter;
import com.zalrerex.sdk.rtc.interfaces.OnAwardListener;
import com.zalrerex.sdk.rtc.interfaces.OnRtcStatusListener;
import com.zalrerex.sdk.rtc.interfaces.OnWhiteboardPowerListener;
import com.zalrerex.sdk.rtc.power.InnerDrawPowerListener;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.checkNetUtil.CheckNetSpeed;

import io.socket.emitter.Emitter;

/**
 * 实时音视频互动直播管理类
 */

public class LiveRtcManager extends BaseLiveManager implements RtcController.RtcDesktopSwitchListener, RtcChannelEvents.RtcJoinListener, AwardEmitter.OnInnerAwardListener, OnRtcStatusListener {
    /**
     * Created only in onInitComplete when camera info exists, so it stays null without camera info
     * and each use checks for null.
     */
    public RtcPresenter rtcPresenter;
    public AwardEmitter awardEmitter;
    public InterActionEmitter interActionEmitter;
    /**
     * Outer listener looked up under key 4112 in onInitComplete. The four status callbacks forward
     * to it, and release sets it to null.
     */
    public OnRtcStatusListener rtcStatusListener;
    public OnWhiteboardPowerListener whiteboardPowerListener;
    /**
     * Read from initInfo in onInitComplete and again in liveStart. liveStop clears its contents
     * and reset sets it to null, which makes autoApplyToSpeak return early until it is read again.
     */
    public UserCameraInfo userCameraInfo;
    /**
     * Handed to the presenter only in onInitComplete, so it must be set before that runs; later
     * setter calls update this field alone.
     */
    public ViewGroup desktopViewContainer;
    public InterActionDispatcher interActionDispatcher;

    public LiveRtcManager(Context context) {
        super(context);
    }

    @Override
    public final void onInitComplete() throws IllegalAccessException {
        if (null != roomInfo) {
            // autoApplyToSpeak proceeds only when this action equals "start".
            initLiveStatus = roomInfo.getAction();
        }
        if (null != liveCmdDispatcher) {
            liveCmdDispatcher.setIsCmdSync(false);
            liveCmdDispatcher.setIsInterceptVideoCmd(true);//拦截直播云的切换视频流指令
            // The network speed checker type is set only when a command dispatcher exists.
            CheckNetSpeed.getInstance().setType("5");
        }
        MtConfig.ctype = 14;

        MtConsts.CHANNEL = MtConsts.RTC;
        userCameraInfo = initInfo.getUserCameraInfo();
        // Without camera info no presenter is built, so getRtcOperatorProxy returns null and
        // liveStart skips connecting.
        if (null != userCameraInfo) {
            rtcPresenter = new RtcPresenter();
            rtcPresenter.init(context, liveId, userCameraInfo, false);
            rtcPresenter.setDesktopVideoContainer(desktopViewContainer);
            rtcPresenter.setOnDesktopModeChangeListener(this);
            rtcPresenter.setLiveCmdDispatcher(liveCmdDispatcher);
            rtcPresenter.setOnRtcJoinAndFirstFrameListener(this);
            rtcPresenter.setOnRtcStatusListener(this);

            // Both outer listeners are read once here, so a listener registered later is not seen
            // until init completes again.
            rtcStatusListener = (OnRtcStatusListener) ListenerManager.getInstance().getListener(4112);
            whiteboardPowerListener = (OnWhiteboardPowerListener) ListenerManager.getInstance().getListener(4101);
            // Casts the whiteboard dispatcher to WhiteboardPresenterImpl; a dispatcher of another
            // type would throw ClassCastException here.
            rtcPresenter.setOnInnerDrawPowerListener(new InnerDrawPowerListener(rtcPresenter, (WhiteboardPresenterImpl) whiteboardDispatcher, whiteboardPowerListener));
        }
        if (null != operatorsDispatcher) {
            operatorsDispatcher.onInitSuccess();
        }
        dispatchStartCommand();

        //数据分发
        if (!isReload) {//重连时不重新分发聊天数据
            //聊天信息分发
            if (null != chatPresenter) {
                chatPresenter.dispatchChatList(initInfo.getChatList());
            }
        }
        // Unlike the chat list, the interaction list is dispatched on reloads as well.
        if (null != interActionDispatcher) {
            interActionDispatcher.dispatchInterActionList(initInfo.getInterActionList());
        }
    }

    /**
     * 满足条件时自动申请上讲台
     */
    private void autoApplyToSpeak() {
        // Either the socket connect listener or onJoinChannelSuccess can trigger this, and the
        // lock keeps two triggers from running the checks and apply at the same time.
        synchronized (this) {
            if (null == userCameraInfo) {
                return;
            }

            // Only an auto-up value of exactly 1 allows the automatic apply.
            if (userCameraInfo.getAutoUp() != 1) {//是否需要自动上讲台
                return;
            }

            if (!"start".equals(initLiveStatus)) {//判断直播是否开启
                return;
            }

            // Applying needs a connected socket; the connect-success listener retries once the
            // socket connects.
            if (!SocketManager.getInstance().connected()) {
                return;
            }

            if (userCameraInfo.isCurrentUserUp()) {
                return;
            }

            // Also skips when the repository reports apply status 2.
            if (RtcInfoRepository.getInstance().getUserApplyStatus() == 2) {
                return;
            }

            ZalreRexLogger.i("自动申请上讲台");
            RtcOperatorProxy rtcOperatorProxy = getRtcOperatorProxy();
            if (null == rtcOperatorProxy) {
                return;
            }
            rtcOperatorProxy.apply(null);
        }
    }

    @Override
    public void init(WhiteboardDispatcher whiteboardDispatcher, VideoDispatcher videoDispatcher, LiveOperatorsDispatcher operatorsDispatcher) {
        super.init(whiteboardDispatcher, videoDispatcher, operatorsDispatcher);
        // Registers on the shared socket so that each connect-success event, including reconnects,
        // tries the automatic apply again.
        SocketManager.getInstance().on("custom:connect:success", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                autoApplyToSpeak();
            }
        });
        awardEmitter = new AwardEmitter();
        awardEmitter.setAwardListener(this);
        interActionDispatcher = new InterActionDispatcher();
        // The emitter feeds the dispatcher created just above. setMultiMediaDispatcher depends on
        // that dispatcher, so it only takes effect after init.
        interActionEmitter = new InterActionEmitter(interActionDispatcher);
    }

    @Override
    public void liveStart() {
        super.liveStart();
        // Re-reads the camera info because liveStop clears it and reset sets it to null.
        if (null != initInfo && null != initInfo.getUserCameraInfo()) {
            userCameraInfo = initInfo.getUserCameraInfo();

            liveCmdDispatcher.setIsCmdSync(false);
            liveCmdDispatcher.setIsInterceptVideoCmd(true);
            RtcInfoRepository.getInstance().setAutoUp(userCameraInfo.getAutoUp());
            // Parses MtConfig.xid as an int to find the current user's up entity; a non-numeric
            // xid throws NumberFormatException.
            RtcUserEntity rtcUserEntity = userCameraInfo == null ? null : userCameraInfo.getUpUserEntity(Integer.parseInt(MtConfig.xid));
            if (null != rtcPresenter) {
                // Initial status is handled before connecting with that entity.
                rtcPresenter.handlerInitStatus();
                rtcPresenter.connectRtc(rtcUserEntity);
            }
        }
    }

    @Override
    public void liveStop() {
        super.liveStop();
        // Clears the camera info's contents but keeps the object, then disconnects RTC before
        // clearing the presenter.
        if (null != userCameraInfo) {
            userCameraInfo.clear();
        }
        if (null != rtcPresenter) {
            rtcPresenter.disConnectRtc();
            rtcPresenter.clear();
        }
    }

    /**
     * Reads the repository singleton, so it returns data even when no presenter has been built.
     */
    public RtcInfo getRtcInfo() {
        return RtcInfoRepository.getInstance().getRtcInfo();
    }

    /**
     * Returns null until onInitComplete has built a presenter from camera info.
     */
    public RtcOperatorProxy getRtcOperatorProxy() {
        return rtcPresenter == null ? null : rtcPresenter.getRtcOperatorProxy();
    }

    @Override
    public void onDesktopSuccess() {

    }

    @Override
    public void startRtcDesktop() {//开始桌面共享
        // Starting desktop sharing reports a change from RTC mode to desktop mode.
        notifyVideoModeChanging(VideoModeType.RTC_MODE, VideoModeType.DESKTOP_MODE);
    }

    @Override
    public void stopRtcDesktop() {//关闭桌面共享
        // Stopping desktop sharing reports the reverse change, from desktop mode back to RTC mode.
        notifyVideoModeChanging(VideoModeType.DESKTOP_MODE, VideoModeType.RTC_MODE);
    }

    @Override
    public void videoModeSwitchSuccess() {
        if (null != getVideoChangeListener()) {
            getVideoChangeListener().onVideoModeChanged();
        }
    }

    public void setIsSupportRemoteBluetooth(boolean supportRemoteBluetooth) {
    }

    @Override
    public void onJoinChannelSuccess() {
        // Joining the channel starts quality reporting with an empty first argument and type 1. It
        // is also one of the two triggers for auto-apply.
        QualityStatistical.getInstance().startSendStatistical("", 1);
        autoApplyToSpeak();
    }

    @Override
    public void onReConnectSuccess() {
        //连接后，开始打点上报统计
        QualityStatistical.getInstance().startSendStatistical("", 1);
        if (null != rtcStatusListener) {
            rtcStatusListener.onReConnectSuccess();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        // An interruption restarts quality reporting with type 5 before being forwarded.
        QualityStatistical.getInstance().startSendStatistical("", 5);
        if (null != rtcStatusListener) {
            rtcStatusListener.onConnectionInterrupted();
        }
    }

    @Override
    public void receive(AwardEntity awardEntity) {
        // An award is passed on only when a listener is registered under key 4103; otherwise it is
        // dropped.
        if (ListenerManager.getInstance().isContainsListener(4103)) {
            ((OnAwardListener) ListenerManager.getInstance().getListener(4103)).receiveAward(awardEntity);
        }
    }

    public void setDesktopViewContainer(ViewGroup desktopViewContainer) {
        this.desktopViewContainer = desktopViewContainer;
    }

    @Override
    public void release() {
        // The base release runs first; then the presenter and both emitters are released, and
        // listener and view references are set to null so this manager no longer holds them.
        super.release();
        if (null != rtcPresenter) {
            rtcPresenter.release();
        }
        if (null != awardEmitter) {
            awardEmitter.destroy();
        }
        if (null != interActionEmitter) {
            interActionEmitter.destroy();
        }
        whiteboardPowerListener = null;
        rtcStatusListener = null;

        desktopViewContainer = null;
    }

    @Override
    public void reset() {
        // Resets the presenter but keeps it, while the camera info is set to null until the next
        // liveStart or init completion.
        super.reset();
        if (null != rtcPresenter) {
            rtcPresenter.reset();
        }
        userCameraInfo = null;
    }

    public void setMultiMediaDispatcher(IMultiMediaViewDispatcher multiMediaDispatcher) {
        // Ignored if called before init, because init creates the interaction dispatcher.
        if (null != interActionDispatcher) {
            interActionDispatcher.setMultiMediaDispatcher(multiMediaDispatcher);
        }
    }

    @Override
    public void onOpen() {
        if (null != rtcStatusListener) {
            rtcStatusListener.onOpen();
        }
    }

    @Override
    public void onClose() {
        if (null != rtcStatusListener) {
            rtcStatusListener.onClose();
        }
    }

    private void notifyVideoModeChanging(int currentMode, int nextMode) {
        // A no-op when no video-change listener is registered.
        if (null != getVideoChangeListener()) {
            getVideoChangeListener().onVideoModeChanging(currentMode, nextMode);
        }
    }

    public static OnVideoChangeListener getVideoChangeListener() {
        // Returns null when nothing is registered under key 4116, so each caller checks for null.
        if (!ListenerManager.getInstance().isContainsListener(4116)) {
            return null;
        }
        return (OnVideoChangeListener) ListenerManager.getInstance().getListener(4116);
    }
}
