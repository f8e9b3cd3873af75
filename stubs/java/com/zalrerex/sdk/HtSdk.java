// Stand-in for the zalrerex live SDK (not served): its entry point. A live opens a LiveRtcSdk on
// the room named by the token (the vendor's access service that would trade the token for the room
// is not rebuilt). A playback has no recording to play here (the vendor's playback service is not
// rebuilt either): it is a clock that plays, pauses, seeks and changes speed, with an unknown (0)
// length.
package com.zalrerex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.consts.TFMode;
import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtBroadcastListener;
import com.zalrerex.sdk.event.HtDispatchChatMessageListener;
import com.zalrerex.sdk.event.LiveInListener;
import com.zalrerex.sdk.event.OnGetNetworkChoicesCallback;
import com.zalrerex.sdk.event.OnSetNetworkCallback;
import com.zalrerex.sdk.event.OnUpdatePlayTimeListener;
import com.zalrerex.sdk.event.OnVideoStatusChangeListener;
import com.zalrerex.sdk.event.PlaybackListener;
import com.zalrerex.sdk.http.RxApiClient;
import com.zalrerex.sdk.module.BroadcastEntity;
import com.zalrerex.sdk.module.CDNItem;
import com.zalrerex.sdk.module.NetItem;
import com.zalrerex.sdk.module.NetWorkEntity;
import com.zalrerex.sdk.module.RoomInfo;
import com.zalrerex.sdk.rtc.LiveRtcSdk;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;
import com.zalrerex.utils.NetMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.socket.emitter.Emitter;

public final class HtSdk {
    public static final String BROADCAST = "broadcast";
    /** The room has the one line it is served on. */
    private static final NetItem AUTO_LINE = new NetItem("自动", "auto");

    private static HtSdk instance;

    private LiveRtcSdk liveSdk;
    private boolean pauseInBackground;
    private LiveInListener liveListener;
    private HtDispatchChatMessageListener chatListener;
    private final Set<String> offlineCourses = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playback;
    private boolean playing;
    private float speed = 1f;
    private long positionMs;
    private long playingSince;
    private OnUpdatePlayTimeListener playTimeListener;
    private OnVideoStatusChangeListener videoStatusListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playTimeListener != null) {
                playTimeListener.onUpdatePlayTime((int) getVideoCurrentTime());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized HtSdk getInstance() {
        if (instance == null) {
            instance = new HtSdk();
        }
        return instance;
    }

    public void init(Context context, ViewGroup pptContainer, ViewGroup videoContainer, String token, TFMode mode) {
        release();
        NetMonitor.init(context);
        RxApiClient.init(context);
        MtConfig.token = token;
        playback = mode == TFMode.PLAYBACK_NORMAL;
        MtConfig.playType = playback ? 1 : 2;
        if (!playback) {
            liveSdk = new LiveRtcSdk(context, pptContainer, videoContainer, token);
            liveSdk.setLiveListener(liveListener);
            if (chatListener != null) {
                liveSdk.liveManager.setOnDispatchChatListener(chatListener);
            }
        }
    }

    public void setIsPlayOffline(String courseId, boolean isOffline) {
        if (isOffline) {
            offlineCourses.add(courseId);
        } else {
            offlineCourses.remove(courseId);
        }
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        this.pauseInBackground = pauseInBackground;
    }

    public void setWhiteboardBackgroudColor(int color) {
        if (liveSdk != null && liveSdk.whiteboardPresenter != null) {
            liveSdk.whiteboardPresenter.setBackgroundColor(color);
        }
    }

    public void onResume() {
        if (liveSdk != null) {
            liveSdk.onResume();
        }
    }

    /** The room is left only when the live may not play in the background. */
    public void onPause() {
        if (liveSdk != null && pauseInBackground) {
            liveSdk.onPause();
        }
    }

    public void release() {
        if (liveSdk != null) {
            liveSdk.release();
            liveSdk = null;
        }
        handler.removeCallbacks(tick);
        playing = false;
        positionMs = 0;
        speed = 1f;
    }

    public void setLiveListener(LiveInListener listener) {
        this.liveListener = listener;
        if (liveSdk != null) {
            liveSdk.setLiveListener(listener);
        }
    }

    public void setHtDispatchChatMessageListener(HtDispatchChatMessageListener listener) {
        this.chatListener = listener;
        if (liveSdk != null) {
            liveSdk.liveManager.setOnDispatchChatListener(listener);
        }
    }

    public RoomInfo getRoomInfo() {
        return liveSdk == null ? null : liveSdk.liveManager.getRoomInfo();
    }

    public String getInitLiveStatus() {
        return liveSdk == null ? "wait" : liveSdk.liveManager.getInitLiveStatus();
    }

    public void emit(String event, String msg, Callback<JSONObject> callback) {
        if (liveSdk == null) {
            callback.failed("服务未连接");
            return;
        }
        liveSdk.liveManager.emit(event, msg, callback);
    }

    public void on(String event, Emitter.Listener listener) {
        if (liveSdk != null) {
            liveSdk.liveManager.on(event, listener);
        }
    }

    public void setHtBroadcastListener(final HtBroadcastListener listener) {
        on(BROADCAST, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                for (Object arg : args) {
                    JSONObject data = ((JSONObject) arg).optJSONObject("args");
                    if (data == null) {
                        continue;
                    }
                    final BroadcastEntity entity = new BroadcastEntity();
                    entity.setMessage(data.optString("message"));
                    entity.setTime(data.optInt("t"));
                    entity.setUniqid(data.optString("uniqid"));
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.receiveBroadcast(entity);
                        }
                    });
                }
            }
        });
    }

    /** The announcements of the room so far: {"code":0,"data":{"events":[packet, ...]}}. */
    public void getAllBroadcasts(Callback<String> callback) {
        try {
            JSONArray events = new JSONArray();
            for (JSONObject packet : SocketManager.getInstance().history(BROADCAST)) {
                events.put(packet);
            }
            JSONObject data = new JSONObject();
            data.put("events", events);
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("data", data);
            callback.success(json.toString());
        } catch (JSONException e) {
            callback.failed(e.getMessage());
        }
    }

    public void getNetworkList(OnGetNetworkChoicesCallback callback) {
        List<NetItem> lines = new ArrayList<>(Collections.singletonList(AUTO_LINE));
        callback.onGetChoicesSuccess(new NetWorkEntity(Collections.singletonList(new CDNItem(lines))));
    }

    /** Only a line of the room can be chosen; a missing key means the room's own line. */
    public void setNetwork(int cdnPosition, NetItem item, OnSetNetworkCallback callback) {
        String key = item == null ? null : item.getKey();
        if (cdnPosition == 0 && (key == null || AUTO_LINE.getKey().equals(key))) {
            callback.onSwitchSuccess();
        } else {
            callback.onSwitchError("线路不可用");
        }
    }

    public void setPlaybackListener(final PlaybackListener listener) {
        if (!playback) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public void setUpdatePlayTimeListener(OnUpdatePlayTimeListener listener) {
        this.playTimeListener = listener;
    }

    public void setOnVideoStatusChangeListener(OnVideoStatusChangeListener listener) {
        this.videoStatusListener = listener;
    }

    public boolean isVideoPlaying() {
        return playing;
    }

    public void playbackResume() {
        if (!playback || playing) {
            return;
        }
        playingSince = SystemClock.elapsedRealtime();
        playing = true;
        handler.postDelayed(tick, 1000);
        notifyStatus(1);
    }

    public void playbackPause() {
        if (!playing) {
            return;
        }
        positionMs = currentPositionMs();
        playing = false;
        handler.removeCallbacks(tick);
        notifyStatus(2);
    }

    public void setPlaybackPlaySpeed(float speed) {
        positionMs = currentPositionMs();
        playingSince = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    /** time in seconds. */
    public void playbackSeekTo(long time) {
        positionMs = Math.max(0, time) * 1000;
        playingSince = SystemClock.elapsedRealtime();
    }

    /** Seconds played. */
    public long getVideoCurrentTime() {
        return currentPositionMs() / 1000;
    }

    public double getVideoFloatCurrentTime() {
        return currentPositionMs() / 1000.0;
    }

    private long currentPositionMs() {
        if (!playing) {
            return positionMs;
        }
        return positionMs + (long) ((SystemClock.elapsedRealtime() - playingSince) * speed);
    }

    private void notifyStatus(int status) {
        if (videoStatusListener != null) {
            videoStatusListener.onVideoStatusChange(status, "");
        }
    }
}
