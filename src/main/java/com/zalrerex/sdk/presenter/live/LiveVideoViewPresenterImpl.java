/*
 * Plays live-room video from two sources, the camera stream and the desktop-share or insert
 * stream. A JSON stream description is parsed into MediaUrlConfig, which resolves a URL
 * asynchronously and hands it to the base presenter's player. The optional operators dispatcher is
 * told only after playback starts. Each start method has a cached variant that reuses an already
 * ready view, moving it between the videoView and shareView slots, stopping the other mode and
 * raising mode events. The shared state (videoView, shareView, modeSwitched, suppressModeEvent,
 * timeoutHandler) comes from the base class, and every start and stop method cancels the pending
 * timeout first.
 */
package com.zalrerex.sdk.presenter.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.liblog.ZalreRexLogger;
import com.zalrerex.sdk.config.VideoModeManager;
import com.zalrerex.sdk.event.VideoOperatorsDispatcher;
import com.zalrerex.sdk.http.MediaUrlConfig;
import com.zalrerex.sdk.model.bean.StreamBean;
import com.zalrerex.sdk.presenter.VideoDispatcher;
import com.zalrerex.sdk.presenter.VideoViewPresenterImpl;
import com.zalrerex.sdk.widget.MtVideoView;
import com.zalrerex.utils.HandlerUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播视频播放Presenter实现类
 */
public class LiveVideoViewPresenterImpl extends VideoViewPresenterImpl implements VideoDispatcher, MtVideoView.OnDisposeTimeListener {
    /**
     * May be null; every notification below checks it before calling.
     */
    VideoOperatorsDispatcher operatorsDispatcher;

    public LiveVideoViewPresenterImpl(Context context, VideoOperatorsDispatcher operatorsDispatcher) {
        super(context);
        this.operatorsDispatcher = operatorsDispatcher;
    }

    @Override
    protected final void initVideoView() {
        super.initVideoView();
        // Registers this presenter so onDisposeTime receives times reported by the view; the
        // method is final, so subclasses cannot drop this registration.
        videoView.setOnDisposeTimeListener(this);
    }

    @Override
    public void cameraVideoStart(String streamBeanStr) {
        // Cancels any pending timeout so it cannot fire while the new stream is being set up.
        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        try {
            ZalreRexLogger.i("执行并解析播放摄像头视频");
            JSONObject jsonObject = new JSONObject(streamBeanStr);
            JSONObject streamBeanObj = jsonObject.optJSONObject("stream");
            JSONArray streamsBeans = jsonObject.optJSONArray("streams");

            // With neither key present, the method returns before the mode, the start time or the
            // URL config are changed.
            if (streamBeanObj == null && streamsBeans == null) return;

            // The old mode is read before camera mode 0 is forced, so modeSwitched is set only
            // when the player was previously in another mode.
            int mode = VideoModeManager.getCurrentMode();
            VideoModeManager.setCurrentMode(0);

            if (mode != 0) {
                modeSwitched = true;
            }

            // Start time from "st", defaulting to 0 when absent, is stored for later live-time
            // calculations.
            double st = jsonObject.optDouble("st", 0);
            LiveTimeHandler.getInstance().setStartTime(st);

            StreamBean mStreamBean = null;
            List<StreamBean> mStreamBeans = null;
            // When both keys are present, the "streams" array wins and "stream" is ignored.
            if (streamsBeans != null) {
                Gson gson = new Gson();
                mStreamBeans = gson.fromJson(streamsBeans.toString(), new TypeToken<List<StreamBean>>() {
                }.getType());
            } else {
                mStreamBean = StreamBean.objectFromData(streamBeanObj.toString());
            }

            // Cleared first so streams from a previous start are not mixed into the new URL
            // lookup.
            MediaUrlConfig.getInstance().clear();
            if (mStreamBeans != null) {
                MediaUrlConfig.getInstance().setStreams(mStreamBeans);
            } else {
                MediaUrlConfig.getInstance().setStream(mStreamBean);
            }

            MediaUrlConfig.getInstance().getUrl(new MediaUrlConfig.GetUrlCallback() {
                @Override
                public void onGetUrl(String url) {
                    // A null or empty URL means nothing is played and the dispatcher is not
                    // notified.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    startVideo(url);

                    if (operatorsDispatcher == null) return;
                    operatorsDispatcher.cameraVideoStart();
                }
            });
        } catch (Exception e) {
            // Any JSON or Gson failure is printed and swallowed; the mode may already have been
            // set to 0 by then.
            e.printStackTrace();
        }
    }

    @Override
    public void cameraVideoStart(final String streamBeanStr, boolean isUseCache) {
        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        // A cached view is usable if either slot holds a ready view, because the view can be moved
        // between slots.
        boolean cacheIsAvailable = isViewReady(videoView) || isViewReady(shareView);

        // Without a usable view, or when the caller refuses the cache, this falls back to the full
        // parse-and-resolve path.
        if (!cacheIsAvailable || !isUseCache) {
            cameraVideoStart(streamBeanStr);
        } else {
            // Reuses the share view as the camera view instead of creating a new one.
            if (videoView == null && shareView != null) {
                videoView = shareView;
            }

            // If desktop share (mode 1) is active, the dispatcher is told and sharing is stopped
            // before the camera view is attached.
            if (VideoModeManager.getCurrentMode() == 1) {
                if (operatorsDispatcher != null) operatorsDispatcher.stopShareDesktop();
                super.stopShareDesktop(isUseCache);
            }

            // Cleared so the same view is not held in both slots.
            shareView = null;
            if(videoView == null) {
                initVideoView();
            }
            videoView.setOnVideoStateChangeListener(cameraStateListener);
            VideoModeManager.setCurrentMode(0);
            addVideoViewToContainer();

            // suppressModeEvent skips the events for one call only, since it is reset below either
            // way; onVideoModeChanged follows onVideoStart 500 ms later on the main thread.
            if (videoModeListener != null && !suppressModeEvent) {
                videoModeListener.onVideoStart(0);
                HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoModeListener.onVideoModeChanged();
                    }
                }, 500);
            }
            suppressModeEvent = false;
        }
    }

    @Override
    public void cameraVideoStop() {
        ZalreRexLogger.i("执行停止摄像头视频");

        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        stopVideo();

        if (operatorsDispatcher == null) return;
        operatorsDispatcher.cameraVideoStop();
    }

    @Override
    public void closeCamera() {
        ZalreRexLogger.i("关闭摄像头");
        hideVideoView();

        if (operatorsDispatcher == null) return;
        operatorsDispatcher.closeCamera();
    }

    @Override
    public void onDisposeTime(String apiTime) {
        LiveTimeHandler.getInstance().setDisposeTime(apiTime);
    }

    @Override
    public void openCamera() {
        ZalreRexLogger.i("开启摄像头");
        showVideoView();

        if (operatorsDispatcher == null) return;
        operatorsDispatcher.openCamera();
    }

    @Override
    public void startShareDesktopVideo(String streamBeanStr) {
        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        try {
            ZalreRexLogger.i("执行并解析播放桌面分享或插播视频");
            // Unlike the camera path, which sets the start time from "st", this path resets the
            // live time handler.
            LiveTimeHandler.getInstance().reset();
            // modeSwitched is set when the current mode differs from the value
            // VideoModeManager.orModeFeature(1) returns.
            if (VideoModeManager.getCurrentMode() != VideoModeManager.orModeFeature(1)) {
                modeSwitched = true;
            }

            JSONObject json = new JSONObject(streamBeanStr);
            JSONObject streamObj = json.optJSONObject("stream");
            // The object is converted to a string up front so the check below covers both a
            // missing "stream" and a missing "streams".
            String streamBeanJson = streamObj == null ? null : streamObj.toString();
            JSONArray streamsBeans = json.optJSONArray("streams");

            if (streamBeanJson == null && streamsBeans == null) return;

            StreamBean mStreamBean = null;//桌面分享流数据
            List<StreamBean> mStreamBeans = null;//插播流数据列表

            if (streamsBeans != null) {
                //批量流数据
                Gson gson = new Gson();
                mStreamBeans = gson.fromJson(streamsBeans.toString(), new TypeToken<List<StreamBean>>() {
                }.getType());
            } else {
                //单个流数据
                mStreamBean = StreamBean.objectFromData(streamBeanJson);
            }

            MediaUrlConfig.getInstance().clear();
            if (mStreamBeans != null) {
                MediaUrlConfig.getInstance().setStreams(mStreamBeans);
            } else {
                MediaUrlConfig.getInstance().setStream(mStreamBean);
            }

            MediaUrlConfig.getInstance().getUrl(new MediaUrlConfig.GetUrlCallback() {
                @Override
                public void onGetUrl(String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // The share player starts first; the dispatcher hears about it only after
                    // that.
                    startShareDesktop(url);
                    if (operatorsDispatcher == null) return;
                    operatorsDispatcher.startShareDesktop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ZalreRexLogger.e(e.getMessage());
        }
    }

    @Override
    public void startShareDesktopVideo(final String streamBeanStr, boolean isUseCache) {
        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        boolean cacheIsAvailable = isViewReady(videoView) || isViewReady(shareView);
        if (!cacheIsAvailable || !isUseCache) {
            startShareDesktopVideo(streamBeanStr);
        } else {
            // Mirrors the camera case: the ready camera view is reused as the share view.
            if (shareView == null && videoView != null) {
                shareView = videoView;
            }

            // If camera mode 0 is active, the dispatcher is told and camera playback is stopped,
            // passing on isUseCache.
            if (VideoModeManager.getCurrentMode() == 0) {
                if (operatorsDispatcher != null) operatorsDispatcher.cameraVideoStop();
                super.stopVideo(isUseCache);
            }

            // Cleared so the view now in shareView is not also held as videoView.
            videoView = null;
            if (shareView == null) {
                initShareView();
            }
            shareView.setOnVideoStateChangeListener(shareStateListener);
            shareView.setVisibility(View.VISIBLE);

            if (VideoModeManager.getCurrentMode() != VideoModeManager.orModeFeature(1)) {
                modeSwitched = true;
            }

            addShareDesktop();
            // Same one-shot suppression and 500 ms delayed mode-change event as the camera path,
            // reporting mode 1.
            if (videoModeListener != null && !suppressModeEvent) {
                videoModeListener.onVideoStart(1);
                HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoModeListener.onVideoModeChanged();
                    }
                }, 500);
            }
            suppressModeEvent = false;
        }
    }

    @Override
    public void stopShareDesktopVideo() {
        ZalreRexLogger.i("执行停止播放桌面分享或插播视频");

        if(timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        // The dispatcher is notified before sharing stops, the reverse of cameraVideoStop, which
        // stops first.
        if (operatorsDispatcher != null) operatorsDispatcher.stopShareDesktop();
        stopShareDesktop();
    }
}
