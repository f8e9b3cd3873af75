// Stand-in for the zalrerex live SDK (not served): the common part of its live SDKs. It enters
// the live room when resumed and leaves it when paused or released.
package com.zalrerex.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.sdk.event.LiveInListener;
import com.zalrerex.sdk.event.OnMemberForceoutListener;
import com.zalrerex.sdk.event.OnMemberKickListener;
import com.zalrerex.sdk.presenter.BaseLiveManager;
import com.zalrerex.sdk.presenter.WhiteboardPresenterImpl;
import com.zalrerex.sdk.widget.PageContainerWidget;
import com.zalrerex.sdk.widget.WidgetContainer;

public abstract class BaseLiveSdk<T extends BaseLiveManager> implements OnMemberKickListener, OnMemberForceoutListener {
    public Context context;
    public String liveId;
    public T liveManager;
    public WhiteboardPresenterImpl whiteboardPresenter;
    public WidgetContainer widgetContainer;
    public PageContainerWidget pageContainerWidget;
    public ViewGroup whiteboardContainer;
    public ViewGroup desktopContainer;
    /** Set once the room is entered, cleared when it is left. */
    public boolean isInitialized;
    /** Set while entering the room. */
    public boolean isLoading;
    private LiveInListener liveListener;

    public void init(Context context, String liveId) {
        this.context = context;
        this.liveId = liveId;
    }

    public abstract void initView(ViewGroup whiteboardContainer, ViewGroup desktopViewContainer);

    public void setDesktopVideoContainer(ViewGroup desktopVideoContainer) {
        this.desktopContainer = desktopVideoContainer;
    }

    public void setLiveListener(LiveInListener liveListener) {
        this.liveListener = liveListener;
    }

    public LiveInListener getLiveListener() {
        return liveListener;
    }

    /** Enters the room unless it is entered or being entered. */
    public void onResume() {
        if (TextUtils.isEmpty(liveId) || liveManager == null || isInitialized || isLoading) {
            return;
        }
        isLoading = true;
        liveManager.initLive(liveId);
    }

    public void onPause() {
        isInitialized = false;
        isLoading = false;
    }

    public void reload() {
        if (liveManager == null) {
            return;
        }
        liveManager.isReload = true;
        liveManager.reset();
        isInitialized = false;
        isLoading = false;
        onResume();
    }

    public void release() {
        if (liveManager != null) {
            liveManager.release();
        }
        if (whiteboardPresenter != null) {
            whiteboardPresenter.clear();
        }
        if (widgetContainer != null && widgetContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) widgetContainer.getParent()).removeView(widgetContainer);
        }
        if (pageContainerWidget != null && pageContainerWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageContainerWidget.getParent()).removeView(pageContainerWidget);
        }
        isInitialized = false;
        isLoading = false;
        liveListener = null;
    }

    @Override
    public void onMemberKick() {
        if (liveListener != null) {
            liveListener.memberKick();
        }
    }

    @Override
    public void OnMemberForceout() {
        if (liveListener != null) {
            liveListener.memberForceout();
        }
    }
}
