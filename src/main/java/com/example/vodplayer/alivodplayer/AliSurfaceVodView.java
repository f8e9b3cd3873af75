/*
 * Hosts an Ali player inside a view. createPlayer adds a full-size SurfaceView whose holder
 * callbacks keep the player's surface in step with that surface's lifetime, then returns an
 * AliPlayerAdapter. setUrlSource and setVidAuthSource set the data, prepare, attach any surface
 * already captured and start. Audio focus is tracked in hasAudioFocus and pausedByAudioFocus:
 * playing requests transient focus; completion, errors and release give it up; and the listener
 * restarts on gain only when its own loss handling paused the player. pausePlayback and
 * resumePlayback save a player stage and restore it across a pause.
 */
package com.example.vodplayer.alivodplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.VidAuth;
import com.example.vodplayer.base.BaseVodView;
import com.example.vodplayer.base.VideoPlayer;
import com.example.vodplayer.base.model.PlayerError;
import com.example.vodplayer.util.Logger;
import com.example.vodplayer.util.PlayerUtils;

/**
 * Description: 阿里点播播放器
 */
public class AliSurfaceVodView extends BaseVodView<AliPlayer> implements SurfaceHolder.Callback {

    /**
     * This is the stage captured by pausePlayback. resumePlayback acts only on 1, 2 and 4;
     * any other value leaves the player paused.
     */
    public int playbackState;

    /**
     * Set only from the result of the request in requestAudioFocus2 and cleared in
     * releaseAudioFocus. While it is true, further requests are skipped.
     */
    public boolean hasAudioFocus = false;              //是否持有音频焦点
    
    public boolean pausedByAudioFocus = false;         //是否因为丢失焦点而暂停，用来判断获得焦点时是否需要自动进行播放
    
    public boolean audioFocusEnabled = true;           //音频焦点是否可用
    
    /**
     * Captured in surfaceCreated and surfaceChanged and cleared on destroy, so the source setters
     * can attach a surface that appeared before the data source was set.
     */
    public SurfaceHolder surfaceHolder;

    public AliSurfaceVodView(@NonNull Context context) {
        super(context);
    }

    public AliSurfaceVodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AliSurfaceVodView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public VideoPlayer<AliPlayer> createPlayer() {
        //添加surface 作为播放的窗口
        SurfaceView surfaceView = new SurfaceView(getContext());
        //添加surface 回调 监听
        surfaceView.getHolder().addCallback(this);
        //阿里播放器需要指定surface 来显示画面
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // If a holder callback fires while player is still null, it only records the holder. The
        // source setters attach that holder's surface later.
        return new AliPlayerAdapter(getContext());
    }

    public boolean exitFullscreen() {
        // Casts the context to Activity, so the view needs an Activity context. Returns true only
        // when the screen was landscape and has been switched back.
        if (PlayerUtils.isLandscape((Activity) getContext())) {
            Activity activity = (Activity) getContext();
            PlayerUtils.setLandscape(activity, false);
            return true;
        }
        return false;
    }

    public void pausePlayback() {
        // The stage is read before pause is called, so the saved value is the stage at the moment
        // of the pause request.
        playbackState = player.getStage();
        player.pause();
    }

    public void resumePlayback() {
        // For example, a stage of 4 saved by pausePlayback leads to start here. A stage of 2 calls
        // pause again, so the player stays paused.
        switch (playbackState) {
            case 2:
                player.pause();
                break;
            case 4:
            case 1:
                player.start();
                break;
        }
    }

    /**
     * Passing false releases any held focus and makes requestAudioFocus2 return early, so later
     * playing callbacks do not request focus again.
     */
    public void setAudioFocuseEnable(boolean enable) {
        audioFocusEnabled = enable;
        if (enable) {
            requestAudioFocus2(getContext());
        } else {
            releaseAudioFocus(getContext());
        }
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    public void setDataSource(Object source) {
        player.setDataSource(source);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        if (player !=null){
            // Re-attaching on every change keeps the player pointed at the holder's current
            // surface.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player !=null){
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops the source setters from attaching a destroyed surface.
        surfaceHolder = null;
        if (player !=null){
            player.setSurface(null);
        }
    }

    public boolean pausePlayer() {
        // The focus listener stores this boolean in pausedByAudioFocus, so a pause that reports
        // false does not lead to an automatic restart when focus returns.
        return player.pause();
    }

    public void release() {
        player.stop();
        player.release();
        releaseAudioFocus(getContext());
    }

    @Override
    protected void initView() {
        // super.initView creates the player, and this whole method runs inside the base
        // constructor.
        super.initView();
        //保持屏幕常亮
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setKeepScreenOn(true);
    }

    //暂停
    @Override
    public void onPlayerPaused(VideoPlayer player) {
        super.onPlayerPaused(player);
    }

    @Override
    public void onPlayerPrepared(VideoPlayer player) {
        super.onPlayerPrepared(player);
    }

    @Override
    public void onPlayerLoading(VideoPlayer player, int status, int typeValue, float percent) {
        super.onPlayerLoading(player, status, typeValue, percent);
    }

    public void setVidAuthSource(VidAuth vidAuth) {
        player.setDataSource(vidAuth);
        // The surface is attached between prepare and start when one was already captured.
        // Otherwise the surface callbacks attach it when it appears.
        player.prepare(false);
        if (surfaceHolder != null) {
            player.setSurface(surfaceHolder.getSurface());
        }
        player.start();
    }

    public void setUrlSource(String url) {
        player.setDataSource(url);
        player.prepare(false);
        if (surfaceHolder != null) {
            player.setSurface(surfaceHolder.getSurface());
        }
        player.start();
    }

    public void setBufferDurations(long start, long end) {
        player.seekTo(start, end);
    }

    @Override
    public void onPlayerPlaying(VideoPlayer player) {
        super.onPlayerPlaying(player);
        // 请求焦点
        requestAudioFocus2(getContext());
    }

    @Override
    protected void dispatchOrientation(boolean landscape) {
        super.dispatchOrientation(landscape);
        //播放器旋转，界面ui 响应成横排或是竖排
        if (landscape) {
            PlayerUtils.enableLandscape((Activity) getContext());
        } else {
            PlayerUtils.disableLandscape((Activity) getContext());
        }
    }

    @Override
    public void onPlayerComplete(VideoPlayer player) {
        super.onPlayerComplete(player);
        // 释放焦点
        releaseAudioFocus(getContext());
    }

    @Override
    public void onPlayerError(VideoPlayer player, int event, PlayerError error) {
        super.onPlayerError(player, event, error);
        releaseAudioFocus(getContext());
    }

    public final void requestAudioFocus2(Context context) {
        if (!audioFocusEnabled) return;
        pausedByAudioFocus = false;                 //获取焦点时，先重置因失去焦点而暂停的标记，收到实际失去焦点回调时，以回调实时状态为准
        if (!hasAudioFocus) {
            Logger.logInfo("请求音频焦点");
            // The flag follows the result of the request, so a denied request is not counted as held.
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService((Context.AUDIO_SERVICE));
            hasAudioFocus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public final void releaseAudioFocus(Context context) {
        pausedByAudioFocus = false; //释放焦点时，重置因失去焦点而暂停的标记
        if (hasAudioFocus) {
            Logger.logInfo("释放音频焦点");
            // The flag is cleared before abandoning, so a repeated release does nothing.
            hasAudioFocus = false;
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService((Context.AUDIO_SERVICE));
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.logInfo("音频焦点变化 ：" + focusChange);
            // Both loss cases are handled the same way, and ducking is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    //长时间失去焦点，比如播放视频
                    if (player == null) return;
                    // Only a player that is not already paused is paused here, so a pause made by
                    // the user is not mistaken for a focus pause and restarted on gain.
                    if (!player.isPaused()) {
                        pausedByAudioFocus = pausePlayer();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //暂时失去焦点，比如后台语音识别短暂录音，锁屏，接打电话等
                    if (player == null) return;
                    if (!player.isPaused()) {
                        pausedByAudioFocus = pausePlayer();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //可降低音频输出音量继续播放
                    //播放器貌似不需要处理
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    //播放设备或某一同类音频设备实例播放的音频终止时，获取焦点的回调，此播放器可以开始或恢复播放了。
                    if (pausedByAudioFocus) {
                        pausedByAudioFocus = false;
                        if (player != null) {
                            player.start();
                        }
                    }
                    break;
            }
        }
    };
}
