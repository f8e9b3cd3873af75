/*
 * Drives a timed ad timeline made of consecutive video segments. startADVideo stores the segment
 * list and total length and starts a CountTimeUitls timer whose callback reaches the static
 * updateProgress. Each tick advances currentTime, finds the segment covering it, starts or seeks
 * the single MtVideoView on that segment's URL, and reports the remaining seconds. The view
 * reports back through onStateChange and onPrepared; a failure moves the segment on to its next
 * URL, and the following tick starts it. currentTime, currentVideoInfo, timer and videoView are
 * shared by the tick path, the view callbacks and pause, play, stop and release.
 */
package com.zalrerex.sdk.presenter.playback;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalrerex.common.utils.CountTimeUitls;
import com.zalrerex.sdk.config.ADConfig;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.config.VideoViewConfig;
import com.zalrerex.sdk.event.OnADVideoListener;
import com.zalrerex.sdk.http.PlayStatisticsReporter;
import com.zalrerex.sdk.http.QualityStatistical;
import com.zalrerex.sdk.module.VideoInfo;
import com.zalrerex.sdk.presenter.IBaseVideoView;
import com.zalrerex.sdk.widget.MtVideoView;

import java.util.List;

public class PlaybackADVideoPresenterImpl implements IBaseVideoView, MtVideoView.OnPreparedListener, MtVideoView.OnVideoStateChangeListener {
    public MtVideoView videoView;
    public ViewGroup container;
    public Context context;
    public OnADVideoStopListener stopListener;
    public OnADVideoListener adVideoListener;
    public boolean playing;
    public boolean stopped;
    /**
     * -1 means no colour was configured, and initADVideoView then leaves the view's background
     * untouched.
     */
    public int bgColor = -1;
    public List<VideoInfo> videoInfoList;
    /**
     * Length of the whole timeline in milliseconds, the sum of all segment durations; zero
     * disables the completion check in updateProgress.
     */
    public int totalDuration;
    /**
     * Timeline position in milliseconds, read from the view while it is active and otherwise
     * advanced by 500 per tick.
     */
    public int currentTime;
    public VideoInfo currentVideoInfo = null;
    public CountTimeUitls timer;
    /**
     * Set by pause only when a timer was running, so play can restart the timer even when the
     * video is not in state 2.
     */
    private boolean timerPaused;

    public interface OnADVideoStopListener {
        void onADVideoStop();
    }

    public PlaybackADVideoPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates a fresh timer on each call; both callers stop the old one first, so ticks do not
     * come from two timers.
     */
    private void startTimer() {
        timer = new CountTimeUitls(0, 1000);
        timer.startTime(new PlaybackADVideoPresenterImpl$1(this));
    }

    /**
     * Runs once per timer tick. currentTime is updated first. The completion check comes before
     * the segment lookup, so a finished timeline tears everything down and returns. Only then is
     * the covering segment found and played. The countdown at the end is in integer seconds: a
     * total of 30000 and a current time of 12500 give 17.
     */
    public static void updateProgress(PlaybackADVideoPresenterImpl impl) {
        if(isVideoActive(impl.videoView)){
            impl.currentTime = impl.videoView.getCurrentPosition();
        } else {
            //未在播放时按固定步长推进时间轴
            impl.currentTime += 500;
        }

        //视频播放完成
        if(impl.totalDuration > 0 && impl.currentTime >= impl.totalDuration) {
            // The view and timer are torn down before either listener is told, and the early
            // return skips the countdown report for this tick.
            impl.releaseVideoView();
            impl.stopTimer();
            impl.notifyStopped();
            if(impl.adVideoListener != null) {
                impl.adVideoListener.onADVideoStatusChange(3, "");
            }
            return;
        }

        int time = impl.currentTime;
        if(impl.videoInfoList != null && impl.videoInfoList.size() > 0) {
            VideoInfo videoInfo = null;
            int size = impl.videoInfoList.size();
            // Linear search for the segment with startTime <= time < endTime. With segments
            // [0,5000) and [5000,12000), time 6000 selects the second. If none matches, the last
            // iteration clears videoInfo so it ends up null.
            for(int i = 0; i < size; i++) {
                videoInfo = impl.videoInfoList.get(i); //遍历判断
                int startTime = videoInfo.getStartTime();
                int endTime = videoInfo.getEndTime();
                if(startTime <= time && time < endTime) {
                    break;
                } else if(i == size - 1) {
                    videoInfo = null;
                }
            }

            // Stored even when null, so onStateChange's failure handling sees no current segment
            // while the timeline is between segments.
            impl.currentVideoInfo = videoInfo;
            if(videoInfo != null) {
                String url = "";
                try{
                    if (videoInfo.getUrlList() != null && videoInfo.getUrlList().size() > 0) {
                        int urlSize = videoInfo.getUrlList().size();
                        // The stored index picks the URL to try. If that entry is empty, the loop
                        // walks forward and saves the first non-empty index, so later ticks start
                        // from it. An index at or past the end leaves url empty.
                        int currentIndex = videoInfo.getCurrentIndex();
                        if(currentIndex < urlSize) {
                            url = videoInfo.getUrlList().get(currentIndex);
                        }
                        while (TextUtils.isEmpty(url) && ++currentIndex < urlSize) {
                            url = videoInfo.getUrlList().get(currentIndex);
                            videoInfo.setCurrentIndex(currentIndex);
                        }
                        if(TextUtils.isEmpty(url)) {
                            // No usable URL remains, so the view is released if it is active or
                            // still attached to the container.
                            if(isVideoActive(impl.videoView) || (impl.container != null && (impl.videoView != null && impl.container.indexOfChild(impl.videoView) >= 0))) {
                                impl.releaseVideoView();
                            }
                        } else if (impl.videoView != null && videoInfo.getUrlList().contains(impl.videoView.getVideoPath()) && impl.videoView.getCurrentState() != 0 && impl.videoView.getCurrentState() != 4) {
                            //时间轴超出当前视频宽容度2秒以上才seek
                            int distance = Math.abs(time - impl.videoView.getCurrentPosition());
                            // Reached only when the view already holds one of this segment's URLs
                            // and is in neither state 0 nor 4. Example: time 9000 against view
                            // position 6500 gives 2500, so the offset is reapplied and the view
                            // seeks to the timeline time.
                            if (distance > 2000 && impl.videoView.getCurrentState() != 0 && impl.videoView.getCurrentState() != 4) {
                                impl.videoView.setStartOffset(videoInfo.getStartTime());
                                impl.videoView.seekToByOffset(time);
                            }
                        } else {
                            // Reached when there is no view, when the view holds a URL outside
                            // this segment, or when it is in state 0 or 4. This is also how the
                            // next URL starts after onStateChange released the view on a failure.
                            impl.startVideo(url, videoInfo.getStartTime());
                            //时间轴超出起播位置2秒以上时seek
                            if ((impl.videoView != null) && (time - videoInfo.getStartTime()) > 2000) {
                                // Example: joining a segment that starts at 5000 when time is 8000
                                // gives a gap of 3000, so the view seeks to 8000 instead of
                                // starting at the segment start.
                                impl.videoView.seekToByOffset(time);
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception while choosing or starting a URL is reported with status 3 and
                    // the exception text; the timer keeps running, and the countdown below still
                    // fires.
                    if(impl.adVideoListener!=null) {
                        impl.adVideoListener.onADVideoStatusChange(3, e.toString());
                    }
                }
            }
        }
        if(impl.adVideoListener != null) {
            impl.adVideoListener.OnADCountDownTime((impl.totalDuration - impl.currentTime) / 1000);
        }
    }

    /**
     * A null view is never active; otherwise only states 1, 2 and 5 count. This decides whether
     * updateProgress reads the view position or steps by 500.
     */
    public static boolean isVideoActive(MtVideoView videoView){
        int i=0;
        if(videoView!=null){
            i=videoView.getCurrentState();
        }
        return videoView!=null&&(i==1||i==5||i==2);
    }

    /**
     * A null timer is skipped and the field is cleared, so repeated calls do nothing after the
     * first.
     */
    private void stopTimer() {
        if(timer != null) {
            timer.stopTime();
            timer = null;
        }
    }

    @Override
    public void onPrepared(int duration) {
        // Status 2 is reported only after the view has reported state 1, which sets playing.
        if(adVideoListener != null && playing) {
            adVideoListener.onADVideoStatusChange(2, "");
        }
    }

    @Override
    public void onStateChange(int status, String message) {
        String url = "";
        // Quality statistics and the error report are sent only when MtConfig.isProxy is false;
        // url is filled only then, so the error report below uses the same value.
        if (!MtConfig.isProxy) {
            url = videoView == null ? "url is empty" : videoView.getVideoPath();
            QualityStatistical.getInstance().startSendStatistical(url, status);
        }
        switch (status) {
            case 1:
                playing = true;
                break;
            case 3: //视频加载或播放失败
                playing = false;
                if (!MtConfig.isProxy) {
                    PlayStatisticsReporter.reportPlayError(url, message, MtConfig.cid, MtConfig.playType == 1 ? "4" : "5", MtConfig.pid, MtConfig.rid, MtConfig.xid, MtConfig.hostGroup);
                }
                // Gives up when there is no current segment or its index already points at the
                // last URL: the timer stops and status 4 is sent, and the view stays in place.
                // Example: with two URLs and index 1, 1 >= 1, so playback ends.
                if (currentVideoInfo == null || currentVideoInfo.getUrlList() == null || currentVideoInfo.getCurrentIndex() >= currentVideoInfo.getUrlList().size() - 1) {
                    stopTimer();
                    if (adVideoListener != null) {
                        adVideoListener.onADVideoStatusChange(4, message);
                    }
                    return;
                }
                // Otherwise the view is destroyed and the index advanced; the next tick finds
                // videoView null and takes the startVideo branch with the next URL.
                releaseVideoView();
                currentVideoInfo.setCurrentIndex(currentVideoInfo.getCurrentIndex() + 1);
                break;
        }
    }

    private void notifyStopped() {
        if(stopListener != null) {
            stopListener.onADVideoStop();
        }
    }

    public void setOnADVideoStopListener(OnADVideoStopListener listener) {
        this.stopListener = listener;
    }

    public void setADVideoContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void addADVideoViewToContainer() {
        // The indexOfChild guard stops startVideo's call on each segment change from adding the
        // same view twice.
        if(videoView != null && container != null && container.indexOfChild(videoView) < 0) {
            container.addView(videoView); //将videoView添加到containder内
        }
    }

    @Override
    public void initADVideoView() {
        if(context == null) {
            return;
        }

        // Within this class it is reached only when videoView is null. The presenter registers
        // itself as both state and prepared listener, so view events feed onStateChange and
        // onPrepared.
        videoView = new MtVideoView(context);

        if(bgColor != -1) {
            videoView.setBackgroundColor(bgColor);
        }

        videoView.setOnVideoStateChangeListener(this);
        videoView.setOnPreparedListener(this);
    }

    public void setAdVideoStatusChangeListener(OnADVideoListener onADVideoListener) {
        this.adVideoListener = onADVideoListener;
    }

    /**
     * A null config keeps the current bgColor; the colour applies only to views created afterwards
     * by initADVideoView.
     */
    public void setADVideoContainerConfig(VideoViewConfig videoViewConfig) {
        if(videoViewConfig == null) {
            return;
        }

        this.bgColor = videoViewConfig.getBgColor();
    }

    /**
     * Stopping the timer freezes the timeline; the view itself is paused only in state 1.
     */
    public void pause() {
        if(this.timer != null) {
            this.timerPaused = true;
        }
        this.stopTimer();
        if(this.videoView != null && this.videoView.getCurrentState() == 1) {
            this.videoView.pause();
        }
    }

    public void play() {
        // A stopped ad never resumes. Only state 2 resumes the video; the timer restarts fresh
        // when the video resumes or pause() stopped it.
        if(!this.stopped) {
            boolean resumed = this.videoView != null && this.videoView.getCurrentState() == 2;
            if(resumed) {
                this.videoView.play();
            }
            if(resumed || this.timerPaused) {
                this.timerPaused = false;
                this.stopTimer();
                this.startTimer();
            }
        }
    }

    @Override
    public void release() {
        // After release, context is null, so startADVideo and startVideo return early. stopped is
        // reset, but play does nothing while no view exists and timerPaused is false.
        releaseVideoView();
        stopTimer();

        this.context = null;
        this.container = null;
        this.stopListener = null;
        this.adVideoListener = null;
        this.playing = false;
        this.stopped = false;
        this.timerPaused = false;
    }

    /**
     * Stops playback, detaches the view from the container if one is set, destroys it, then nulls
     * the field so isVideoActive and updateProgress treat the view as gone.
     */
    private void releaseVideoView() {
        if(this.videoView != null) {
            this.videoView.stop();
            if(this.container != null) {
                this.container.removeView(this.videoView);
            }
            this.videoView.destroy();
            this.videoView = null;
        }
    }

    @Override
    public void startADVideo(TipVideoDataTransfer tipVideoDataTransfer) {
        // A missing context, container or data counts as an immediate stop: the stop listener is
        // told and no timer starts.
        if(context == null || container == null || tipVideoDataTransfer == null) {
            notifyStopped();
            return;
        }

        videoInfoList = tipVideoDataTransfer.getVideoInfoList();
        totalDuration = tipVideoDataTransfer.getTotalDuration();

        //通知视频开始播放
        ADConfig adConfig = new ADConfig();
        // ADConfig takes whole seconds: 30000 ms gives 30, and 12500 gives 12.
        adConfig.setDuration(totalDuration / 1000);
        adConfig.setSkipAD(tipVideoDataTransfer.isSkipAd());
        if(adVideoListener != null) {
            adVideoListener.onADPrepare(adConfig);
        }

        // Any running timer is discarded before the new one starts; currentTime is not reset here.
        stopTimer();
        startTimer();
    }

    public void startVideo(String url, int startTime) {
        if(TextUtils.isEmpty(url) || context == null) {
            return;
        }
        // Returns early on an empty URL or after release; the segment start is set as offset
        // before setVideoPath.
        if(videoView == null) {
            initADVideoView();
        }
        addADVideoViewToContainer();
        videoView.setStartOffset(startTime);
        videoView.setVideoPath(url);
    }

    @Override
    public void stopADVideo() {
        // stopped is set first so a later play call cannot restart the timer; unlike natural
        // completion, listeners receive status 5 here.
        stopped = true;
        stopTimer();
        releaseVideoView();
        notifyStopped();
        if(adVideoListener != null) {
            adVideoListener.onADVideoStatusChange(5, "");
        }
    }
}
