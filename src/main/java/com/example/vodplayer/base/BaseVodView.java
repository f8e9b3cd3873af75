/*
 * Wraps a VideoPlayer in a FrameLayout and fans its callbacks out to a list of VodViewListener
 * objects, while moving itself between a portrait and a landscape parent when the orientation
 * changes. The constructor creates the player through createPlayer, registers this view for all
 * ten player callbacks, and applies the current orientation. Each player callback maps to one
 * dispatch method, which loops over the listeners and calls the matching UI method. Containers
 * come from the two setters or from the parent seen on attach, and switchContainer reparents the
 * view into the one for the new orientation.
 */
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

public abstract class BaseVodView<T> extends FrameLayout implements
        VideoPlayer.OnProgressListener,
        VideoPlayer.OnPauseListener,
        VideoPlayer.OnPlayingListener,
        VideoPlayer.OnInfoListener,
        VideoPlayer.OnRenderStartListener,
        VideoPlayer.OnSeekCompleteListener,
        VideoPlayer.OnPrepareListener,
        VideoPlayer.OnCompletionListener,
        VideoPlayer.OnErrorListener,
        VideoPlayer.OnDataListener {

    /**
     * Created once per view in the constructor and not replaced in this class; listeners added
     * later receive this same instance.
     */
    protected VideoPlayer<T> player;

    //横竖屏 容器切换
    private ViewGroup landscapeContainer;
    /**
     * Either container may stay null; a null container makes its setter return without moving the
     * view.
     */
    private ViewGroup portraitContainer;

    //监听器
    protected List<VodViewListener> listeners;

    public BaseVodView(Context context) {
        super(context);
        // All three constructors end in initView, so createPlayer runs inside the superclass
        // constructor, before any field initializers of a subclass have run.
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
        // During construction listeners is still null, so notifyPlayerBound, notifyViewBound and
        // the listener loop in dispatchOrientation do nothing. Listeners get the player and the
        // view later, through addListener.
        bindPlayer();

        notifyViewBound();

        // Both containers are still null here, so switchContainer only stores null again and the
        // view is not moved.
        dispatchOrientation(PlayerUtils.isLandscape((Activity) getContext()));
    }



    //绑定播放器监听
    private void bindPlayer() {
        //创建后立即通知
        this.player = createPlayer();

        // Every player callback is routed back to this view, which turns each one into a dispatch
        // to the listeners.
        player.setOnProgressListener(this);
        player.setOnPauseListener(this);
        player.setOnPlayingListener(this);
        player.setOnInfoListener(this);
        player.setOnPrepareListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnDataListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnRenderStartListener(this);

        notifyPlayerBound();
    }

    protected void switchContainer(boolean orientation) {
        // true means landscape. The stored container for that orientation goes back through its
        // setter, which reparents only if PlayerUtils reports that orientation and the view is not
        // already inside it.
        if (orientation) {
            setVideoContainerOfLand(landscapeContainer);
        } else {
            setVideoContainerOfPort(portraitContainer);
        }
    }

    public void addListener(VodViewListener listener) {
        // The list is created lazily, so until the first add every dispatch method returns at
        // once.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        //避免重复添加
        if (listener == null) {
            return;
        }
        // Duplicates are found with equals through contains, so adding the same listener twice
        // keeps one entry and does not repeat the setup calls.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        //立即通知，向某个控制器进行通知，绑定播放器和视图容器
        listener.setPlayer(player);
        listener.attachTo(BaseVodView.this);
        listener.setHidden(PlayerUtils.isLandscape((Activity) getContext()));
    }

    public void removeListener(VodViewListener listener) {
        if (listeners == null) {
            return;
        }
        // A listener that was never added is ignored; a removed one is told through
        // onLayoutAttached so it can leave this view.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            listener.onLayoutAttached(BaseVodView.this);
        }
    }

    public void setVideoContainerOfLand(ViewGroup viewGroup) {
        landscapeContainer = viewGroup;

        if (landscapeContainer == null) {
            return;
        }

        if (PlayerUtils.isLandscape((Activity) getContext())) {
            // If the view is already in the target container there is nothing to do, so repeated
            // orientation events do not re-add it.
            if (getParent() == landscapeContainer) {
                return;
            }
            //先detach 再添加
            detachFromParent();

            // A View can have only one parent, and addView would throw IllegalStateException
            // without the detach above. The view fills the new container.
            landscapeContainer.addView(BaseVodView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoContainerOfPort(ViewGroup viewGroup) {
        portraitContainer = viewGroup;

        if (portraitContainer == null) {
            return;
        }

        // Mirrors the landscape setter: the view moves only while the screen is portrait. A
        // container set in landscape is just stored until switchContainer uses it.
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

        // Orientation here comes from the new configuration rather than PlayerUtils; any value
        // other than landscape counts as portrait.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        dispatchOrientation(isLandscape);
    }

    @Override
    public void onProgress(VideoPlayer player, int what, long progress) {
        // Code 111 is the play position; every other code is the buffered position.
        if (what == 111) {
            dispatchPosition(progress);
        } else {
            // For example, a call with what 110 and progress 5000 reaches onTimeUpdate(5000) on
            // every listener.
            dispatchBufferedPosition(progress);
        }
    }

    @Override
    public void onPlayerPaused(VideoPlayer player) {
        dispatchPaused();
    }

    @Override
    public void onPlayerPlaying(VideoPlayer player) {
        dispatchPlaying();
    }

    @Override
    public void onPlayerLoading(VideoPlayer player, int status, int typeValue, float percent) {
        // Status codes other than 704, 705 and 706 are dropped without notice.
        switch (status) {
            case 704:
                dispatchLoading();
                break;
            case 705:
                dispatchLoadingEnd();
                break;
            case 706:
                // typeValue is widened from int to float for the percent parameter, and the float
                // percent argument goes on as netSpeed; for example (706, 40, 1.5f) becomes
                // showBuffering(40.0f, 1.5f).
                dispatchBuffering(typeValue, percent);
                break;
        }
    }

    @Override
    public void onPlayerPrepared(VideoPlayer player) {
        dispatchPrepared();
    }

    @Override
    public void onPlayerError(VideoPlayer player, int event, PlayerError error) {
        dispatchError(event, error);
    }

    @Override
    public void onPlayerComplete(VideoPlayer player) {
        dispatchCompletion();
    }

    @Override
    public void onData(VideoPlayer player, int what, Object data) {
        dispatchEventData(what, data);
    }

    /**
     * The player applies its play or pause state again itself; listeners hear the new position
     * through onProgress.
     */
    @Override
    public void onSeekComplete(VideoPlayer player) {
    }

    @Override
    public void onRenderStart(VideoPlayer player) {
        dispatchRenderStart();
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

        for (VodViewListener listener : listeners) {
            listener.setPlayer(player);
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
            listener.attachTo(BaseVodView.this);
        }
    }

    /**
     * 遍历分发准备事件: listeners hear onPrepared, then showDuration.
     */
    protected void dispatchPrepared() {
        if (listeners == null) {
            return;
        }

        // For-each over an ArrayList: a listener that adds or removes listeners inside a callback
        // causes ConcurrentModificationException. The same holds for every dispatch loop below.
        for (VodViewListener listener : listeners) {
            listener.onPrepared();
            listener.showDuration();
        }
    }

    protected void dispatchLoading() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.showLoading();
        }
    }

    protected void dispatchLoadingEnd() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.hideLoading();
        }
    }

    protected void dispatchBuffering(float percent, float netSpeed) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.showBuffering(percent, netSpeed);
        }
    }

    protected void dispatchPaused() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.showPlayButton();
        }
    }

    protected void dispatchPlaying() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.showPauseButton();
        }
    }

    protected void dispatchCompletion() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            // Completion reaches listeners only as resetView.
            listener.resetView();
        }
    }

    protected void dispatchRenderStart() {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.hideCover();
        }
    }

    protected void dispatchPosition(long position) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onPositionChanged(position);
        }
    }

    protected void dispatchBufferedPosition(long position) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onTimeUpdate(position);
        }
    }

    protected void dispatchError(int what, PlayerError error) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onError(what, error);
        }
    }

    protected void dispatchOrientation(boolean isLandscape) {
        // Containers move first and listeners get setHidden after, so when a container for the new
        // orientation exists they see the view already in its new parent.
        switchContainer(isLandscape);

        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.setHidden(isLandscape);
        }
    }

    protected void dispatchEventData(int what, Object data) {
        if (listeners == null) {
            return;
        }

        for (VodViewListener listener : listeners) {
            listener.onEvent(what, data);
        }
    }

    /**
     * 创建VideoPlayer
     */
    protected abstract VideoPlayer<T> createPlayer();

}
