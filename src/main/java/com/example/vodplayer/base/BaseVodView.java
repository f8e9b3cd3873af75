package com.example.vodplayer.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.vodplayer.base.model.PlayerError;
import com.example.vodplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that owns one VideoPlayer, registers itself for every player callback and fans the
 * events out to VodViewListeners. It also moves itself between a portrait parent and a landscape
 * parent. getContext() must be an Activity, because every orientation check casts to it and would
 * throw ClassCastException otherwise.
 */
public abstract class BaseVodView<T> extends FrameLayout implements
        VideoPlayer.OnProgressListener,
        VideoPlayer.OnPauseListener,
        VideoPlayer.OnTrackListener,
        VideoPlayer.OnInfoListener,
        VideoPlayer.OnRenderStartListener,
        VideoPlayer.OnSeekCompleteListener,
        VideoPlayer.OnPrepareListener,
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnStopListener,
        VideoPlayer.OnDataListener {

    /**
     * createPlayer() must not return null, because bindPlayer calls setters on the result straight
     * away.
     */
    protected VideoPlayer<T> player;

    //横竖屏 容器切换
    private ViewGroup landscapeContainer;
    private ViewGroup portraitContainer;

    //监听器
    protected List<VodViewListener> listeners;

    public BaseVodView(Context context) {
        super(context);
        initView();
    }

    public BaseVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseVodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The first parent seen is recorded as the container for the orientation active at attach
     * time. A later attach never overwrites a known container, so one set through
     * setVideoContainerOf* keeps precedence.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //初始化横竖容器
        if (PlayerUtils.isLandscape((Activity) getContext())) {
            if (landscapeContainer == null) {
                landscapeContainer = (ViewGroup) getParent();
            }
        } else {
            if (portraitContainer == null) {
                portraitContainer = (ViewGroup) getParent();
            }
        }
    }

    //初始化布局
    protected void initView() {
        // This runs inside the superclass-side constructor, so createPlayer() executes before
        // subclass field initializers, and any subclass field it reads still has its default
        // value.
        bindPlayer();

        // The listener list is still null here, so nothing is notified; addListener replays these
        // calls for each listener instead.
        notifyViewBound();

        // At construction both containers are null, so switchContainer moves nothing.
        dispatchOrientation(PlayerUtils.isLandscape((Activity) getContext()));
    }



    //绑定播放器监听
    private void bindPlayer() {
        //创建后立即通知
        this.player = createPlayer();

        player.setOnProgressListener(this);
        player.setOnPauseListener(this);
        player.setOnTrackListener(this);
        player.setOnInfoListener(this);
        player.setOnPrepareListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnStopListener(this);
        player.setOnDataListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnRenderStartListener(this);

        notifyPlayerBound();
    }

    /**
     * true means landscape. This re-applies the stored container, and if that container is null
     * the view stays where it is.
     */
    protected void switchContainer(boolean orientation) {
        if (orientation) {
            setVideoContainerOfLand(landscapeContainer);
        } else {
            setVideoContainerOfPort(portraitContainer);
        }
    }

    public void addListener(VodViewListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        //避免重复添加
        if (listener == null) {
            return;
        }
        // Matching uses equals(). A listener that is already registered gets no second replay.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        //立即通知，向某个控制器进行通知，绑定播放器和视图容器
        listener.onPlayerBound(player);
        listener.onViewBound(BaseVodView.this);
        // Orientation is read from the Activity now, not taken from the last dispatched value.
        listener.onOrientation(PlayerUtils.isLandscape((Activity) getContext()));
    }

    public void removeListener(VodViewListener listener) {
        if (listeners == null) {
            return;
        }
        // onViewDetached fires only for a listener that was in the list; removing an unknown one
        // is silent.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            listener.onViewDetached(BaseVodView.this);
        }
    }

    /**
     * The container is stored even in portrait, so it is used on the next switch to landscape.
     * Passing null forgets it.
     */
    public void setVideoContainerOfLand(ViewGroup viewGroup) {
        landscapeContainer = viewGroup;

        if (landscapeContainer == null) {
            return;
        }

        if (PlayerUtils.isLandscape((Activity) getContext())) {
            // The view is already hosted here; re-adding it would throw, since a view may have
            // only one parent.
            if (getParent() == landscapeContainer) {
                return;
            }
            //先detach 再添加
            detachFromParent();

            // The view fills the container both ways, and any earlier layout params are replaced.
            landscapeContainer.addView(BaseVodView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * This mirrors setVideoContainerOfLand for portrait, reparenting only while the device is not
     * in landscape.
     */
    public void setVideoContainerOfPort(ViewGroup viewGroup) {
        portraitContainer = viewGroup;

        if (portraitContainer == null) {
            return;
        }

        if (!PlayerUtils.isLandscape((Activity) getContext())) {
            if (getParent() == portraitContainer) {
                return;
            }
            detachFromParent();

            portraitContainer.addView(BaseVodView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachFromParent() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(BaseVodView.this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only ORIENTATION_LANDSCAPE counts as landscape; square and undefined select the portrait
        // container.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // This fires only when the Activity is not recreated for the change.
        dispatchOrientation(isLandscape);
    }

    @Override
    public void onProgress(VideoPlayer player, int what, long progress) {
        // Code 111 routes the value to onSeek; every other code is treated as progress.
        if (what == 111) {
            dispatchSeek(progress);
        } else {
            dispatchProgress(progress);
        }
    }

    @Override
    public void onPause(VideoPlayer player) {
        dispatchResume();
    }

    @Override
    public void onInfo(VideoPlayer player, int what, int mm, float speed) {
        // Only 704, 705 and 706 are forwarded, and other codes are dropped.
        switch (what) {
            case 705:
                dispatchSpeedChanged();
                break;

            case 704:
            case 706:
                // The argument order flips here: value becomes speed and the int id becomes
                // progress, so id 30 arrives as 30.0f.
                dispatchScroll(speed, mm);
                break;
        }
    }

    @Override
    public void onPrepare(VideoPlayer player) {
        dispatchPrepared();
    }

    @Override
    public void onError(VideoPlayer player, int code) {
        dispatchBufferEnd();
    }

    @Override
    public void onCompletion(VideoPlayer player) {
        dispatchBuffer();
    }

    @Override
    public void onStop(VideoPlayer player) {
        dispatchRelease();
    }

    @Override
    public void onData(VideoPlayer player, int what, Object data) {
        dispatchEventData(what, data);
    }

    @Override
    public void onSeekComplete(VideoPlayer player) {
        dispatchStart();
    }

    @Override
    public void onRenderStart(VideoPlayer player) {
        dispatchPause();
    }

    @Override
    public void onTrack(VideoPlayer player, int what, PlayerError error) {
        dispatchEvent(what, error);
    }

    /**
     * 遍历控制器通知播放器的绑定
     */
    protected void notifyPlayerBound() {
        if (listeners == null) {
            return;
        }

        if (player == null) {
            return;
        }

        // A callback that adds or removes listeners during this for-each over an ArrayList causes
        // ConcurrentModificationException; the same holds for every dispatch loop below.
        for (VodViewListener listener : listeners) {
            listener.onPlayerBound(player);
        }
    }

    /**
     * 遍历通知本视图的绑定
     */
    protected void notifyViewBound() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onViewBound(BaseVodView.this);
        }
    }

    /**
     * 遍历分发准备事件
     */
    protected void dispatchPrepared() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onPrepared();
        }
    }

    protected void dispatchBuffer() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onBuffer();
        }
    }

    protected void dispatchBufferEnd() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onBufferEnd();
        }
    }

    protected void dispatchSpeedChanged() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onSpeedChanged();
        }
    }

    protected void dispatchResume() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onResume();
        }
    }

    protected void dispatchRelease() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onRelease();
        }
    }

    protected void dispatchStart() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onStart();
        }
    }

    protected void dispatchPause() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onPause();
        }
    }

    protected void dispatchScroll(float speed, float progress) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onScroll(speed, progress);
        }
    }

    protected void dispatchProgress(long progress) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    protected void dispatchSeek(long max) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onSeek(max);
        }
    }

    protected void dispatchEvent(int what, PlayerError error) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onEvent(what, error);
        }
    }

    /**
     * The container switch happens before listeners hear the new orientation, so when a container
     * is known they see the view already moved.
     */
    protected void dispatchOrientation(boolean isLandscape) {
        switchContainer(isLandscape);

        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onOrientation(isLandscape);
        }
    }

    protected void dispatchEventData(int what, Object data) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onEventData(what, data);
        }
    }

    /**
     * 创建VideoPlayer
     */
    protected abstract VideoPlayer<T> createPlayer();

}
