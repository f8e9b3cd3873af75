/*
 * Public entry point for an interactive RTC live class. init builds the LiveRtcManager, the
 * whiteboard presenter, the widget container and the page views, then wires the manager to the
 * whiteboard, the desktop container and a multimedia presenter. Step order matters: initView must
 * store the desktop container before the manager receives it. The multimedia presenter must go to
 * the manager after manager.init has created its interaction dispatcher. Pause, reload, kick and
 * force-out stop the multimedia view around the base behaviour, and release frees it after the
 * base release.
 */
package com.zalrerex.sdk.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.sdk.BaseLiveSdk;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.presenter.IMultiMediaView;
import com.zalrerex.sdk.presenter.MultiMediaViewPresenter;
import com.zalrerex.sdk.presenter.WhiteboardPresenterImpl;
import com.zalrerex.sdk.rtc.entity.RtcInfo;
import com.zalrerex.sdk.widget.PageContainerWidget;
import com.zalrerex.sdk.widget.WidgetContainer;
import com.zalrerex.utils.CurrentPlayTimeCount;

public class LiveRtcSdk extends BaseLiveSdk<LiveRtcManager> implements IMultiMediaView {
    /**
     * The field initializer runs before any constructor body, so this dispatcher exists when init
     * hands it to the manager.
     */
    public LiveOperatorsDispatcher operatorsDispatcher = new LiveRtcSdkDispatcher(this);
    public MultiMediaViewPresenter multiMediaPresenter;

    /**
     * Takes the Context from the container through the other init overload.
     */
    public LiveRtcSdk(ViewGroup container, ViewGroup desktopViewContainer, String liveId) {
        init(container, desktopViewContainer, liveId);
    }

    public LiveRtcSdk(Context context, ViewGroup container, ViewGroup desktopViewContainer, String liveId) {
        init(context, container, desktopViewContainer, liveId);
    }

    public void init(Context context, ViewGroup container, ViewGroup desktopViewContainer, String liveId) {
        super.init(context, liveId);
        ZalreRexLogger.i("直播初始化");
        liveManager = new LiveRtcManager(context);
        whiteboardPresenter = new WhiteboardPresenterImpl(context);
        whiteboardPresenter.setPageCommandCallback(this);
        widgetContainer = new WidgetContainer(context, container);
        initView(container, desktopViewContainer);
        ((LiveRtcManager) liveManager).setDesktopViewContainer(desktopContainer);
        // No video dispatcher is passed to this manager.
        liveManager.init(whiteboardPresenter, null, operatorsDispatcher);
        createMultiMediaPresenter(context);
        // The whiteboard container also receives the multimedia view.
        addMultiMediaViewContainer(container);
        // Must follow manager.init, because the manager forwards this only to the interaction
        // dispatcher that its init creates.
        liveManager.setMultiMediaDispatcher(multiMediaPresenter);
        liveManager.setOnMemberKickListener(this);
        liveManager.setOnMemberForceoutListener(this);
    }

    public void init(ViewGroup container, ViewGroup desktopViewContainer, String liveId) {
        init(container.getContext(), container, desktopViewContainer, liveId);
    }

    @Override
    public final void initView(ViewGroup whiteboardContainer, ViewGroup desktopViewContainer) {
        ZalreRexLogger.i("初始化视图");

        this.whiteboardContainer = whiteboardContainer;
        this.desktopContainer = desktopViewContainer;
        whiteboardPresenter.setPPTContainer(whiteboardContainer);
        whiteboardPresenter.setWhiteboardLoadFailDrawable(MtConfig.pptLoadFailDrawable);

        // The page-turn widget is placed inside the whiteboard container.
        pageContainerWidget = new PageContainerWidget(context, whiteboardContainer);//添加翻页容器
    }


    public void setMultiMediaViewContainer(ViewGroup container){
        // A null container is ignored.
        if(container == null) return;
        addMultiMediaViewContainer(container);
    }

    /**
     * 设置桌面显示视图
     */
    @Override
    public void setDesktopVideoContainer(ViewGroup desktopVideoContainer) {
        super.setDesktopVideoContainer(desktopVideoContainer);
        // The manager stores the new container, but a presenter that has already been built keeps
        // the container it was given at init completion.
        if (null != liveManager) {
            ((LiveRtcManager) liveManager).setDesktopViewContainer(desktopVideoContainer);
        }
    }

    /**
     * 获取连麦信息（互动直播）
     */
    public RtcInfo getRtcInfo() {
        // Returns null when no manager exists.
        return null == liveManager ? null : ((LiveRtcManager) liveManager).getRtcInfo();
    }

    /**
     * 获取互动直播操作代理
     */
    public RtcOperatorProxy getRtcOperatorProxy() {
        return null == liveManager ? null : ((LiveRtcManager) liveManager).getRtcOperatorProxy();
    }

    /**
     * 是否支持遥控器蓝牙
     */
    public void setIsSupportRemoteBluetooth(boolean isSupportRemoteBluetooth) {
        if (null == liveManager) {
            return;
        }
        ((LiveRtcManager) liveManager).setIsSupportRemoteBluetooth(isSupportRemoteBluetooth);
    }

    @Override
    public void onPause() {
        // Pausing does nothing until a live ID is set and initialization has finished.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if (!isInitialized) {
            return;
        }
        super.onPause();
        stopMultiMediaView();
        // Reset drops the manager's camera info, so the next liveStart reads it again.
        liveManager.reset();
        if (null != whiteboardPresenter) {
            whiteboardPresenter.clear();
        }
        CurrentPlayTimeCount.getInstance().stopCount();
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        super.release();
        // The base release runs before the multimedia view is freed.
        releaseMultiMediaView();
        operatorsDispatcher = null;
        CurrentPlayTimeCount.getInstance().release();
    }

    /**
     * 重新加载
     */
    @Override
    public void reload() {
        // The play-time count and multimedia view are stopped before the base reload runs.
        CurrentPlayTimeCount.getInstance().stopCount();
        stopMultiMediaView();
        super.reload();
    }

    /**
     * 当被踢出课程
     */
    @Override
    public void onMemberKick() {
        ZalreRexLogger.i("被踢出课程");
        // The multimedia view is stopped before the base kick handling runs.
        stopMultiMediaView();
        super.onMemberKick();
    }

    /**
     * 被强制退出
     */
    @Override
    public void OnMemberForceout() {
        // As on kick, the multimedia view is stopped before the base force-out handling.
        stopMultiMediaView();
        super.OnMemberForceout();

    }

    @Override
    public void createMultiMediaPresenter(Context context) {
        multiMediaPresenter = new MultiMediaViewPresenter(context);
    }

    @Override
    public void addMultiMediaViewContainer(ViewGroup viewContainer) {
        // Guards against calls made before createMultiMediaPresenter has run.
        if (multiMediaPresenter == null) return;
        multiMediaPresenter.addMultiMediaViewContainer(viewContainer);
    }

    @Override
    public void stopMultiMediaView() {
        if (multiMediaPresenter == null) return;
        multiMediaPresenter.stopMultiMediaView();
    }

    @Override
    public void releaseMultiMediaView() {
        if (multiMediaPresenter == null) return;
        multiMediaPresenter.release();
    }
}
