// Stand-in for the zalrerex live SDK (not served): the camera and desktop-share videos of a live.
// The videos are MtVideoView stand-ins; nothing is decoded.
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalrerex.sdk.widget.MtVideoView;

public class VideoViewPresenterImpl {
    /** Told when a video starts (0 camera, 1 desktop) and once the mode has changed. */
    public interface OnVideoModeListener {
        void onVideoStart(int mode);

        void onVideoModeChanged();
    }

    /** Gives up on a video that does not start in time. */
    public static class TimeoutHandler extends Handler {
        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        public void cancelTimeout() {
            removeCallbacksAndMessages(null);
        }
    }

    protected Context context;
    protected ViewGroup container;
    protected MtVideoView videoView;
    protected MtVideoView shareView;
    protected TimeoutHandler timeoutHandler = new TimeoutHandler();
    protected boolean modeSwitched;
    protected boolean suppressModeEvent;
    protected OnVideoModeListener videoModeListener;
    protected final MtVideoView.OnVideoStateChangeListener cameraStateListener = new MtVideoView.OnVideoStateChangeListener() {
        @Override
        public void onStateChange(int state, String info) {
        }
    };
    protected final MtVideoView.OnVideoStateChangeListener shareStateListener = cameraStateListener;

    public VideoViewPresenterImpl(Context context) {
        this.context = context;
    }

    protected void initVideoView() {
        videoView = new MtVideoView(context);
    }

    protected void initShareView() {
        shareView = new MtVideoView(context);
    }

    protected boolean isViewReady(MtVideoView view) {
        return view != null && view.getVideoPath() != null;
    }

    protected void addVideoViewToContainer() {
        addToContainer(videoView);
    }

    protected void addShareDesktop() {
        addToContainer(shareView);
    }

    private void addToContainer(MtVideoView view) {
        if (view != null && container != null && container.indexOfChild(view) < 0) {
            container.addView(view);
        }
    }

    protected void showVideoView() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideVideoView() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
    }

    protected void startVideo(String url) {
        if (videoView == null) {
            initVideoView();
        }
        videoView.setVideoPath(url);
        addVideoViewToContainer();
    }

    protected void startShareDesktop(String url) {
        if (shareView == null) {
            initShareView();
        }
        shareView.setVideoPath(url);
        addShareDesktop();
    }

    protected void stopVideo() {
        stopVideo(false);
    }

    /** With keepView the view stays for the next video. */
    protected void stopVideo(boolean keepView) {
        if (videoView != null) {
            videoView.stop();
            if (!keepView && container != null) {
                container.removeView(videoView);
            }
        }
    }

    protected void stopShareDesktop() {
        stopShareDesktop(false);
    }

    protected void stopShareDesktop(boolean keepView) {
        if (shareView != null) {
            shareView.stop();
            if (!keepView && container != null) {
                container.removeView(shareView);
            }
        }
    }
}
