// Stand-in for the CC live SDK (not served): the live room of a viewer. The vendor's login and room
// servers are not rebuilt: logging in makes the viewer a member of the room named in the login info
// (a viewer id and key are minted), and start() joins the room's socket (see Socket), which the
// project's SocketChatHandler and SocketEventHandler listen on. A room is logged in to only for a
// live that the app's server reports as on air, so its stream has started; the stream itself is a
// vendor CDN that is not rebuilt, so there is no picture, and the room has one line, which start()
// reports to the viewer.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.LiveInfo;
import com.bokecc.sdk.mobile.live.pojo.LiveLineAudioParams;
import com.bokecc.sdk.mobile.live.pojo.LiveLineConfig;
import com.bokecc.sdk.mobile.live.pojo.LiveLineParams;
import com.bokecc.sdk.mobile.live.pojo.LiveLineVideoParams;
import com.bokecc.sdk.mobile.live.pojo.LotteryAction;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.socket.SocketChatHandler;
import com.bokecc.sdk.mobile.live.socket.SocketEventHandler;
import com.bokecc.sdk.mobile.live.socket.SocketEventString;
import com.bokecc.sdk.mobile.live.socket.SocketIOPool;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.socket.client.IO;
import com.bokecc.socket.client.Socket;
import com.bokecc.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class DWLive {
    public enum PlayMode {
        VIDEO,
        SOUND
    }

    public enum PlayStatus {
        PREPARING,
        LOADING,
        PLAYING
    }

    public static class DWLiveConfig {
        public boolean isLotteryRepetition;
        public LotteryAction lotteryAction;
    }

    public static final String ROOM_SCHEME = "room://cc/";
    private static final AtomicInteger viewers = new AtomicInteger(20000);
    private static DWLive instance;

    public final DWLiveConfig dwLiveConfig = new DWLiveConfig();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SocketChatHandler chatHandler = new SocketChatHandler();
    private final SocketEventHandler eventHandler = new SocketEventHandler();
    private LoginInfo loginInfo;
    private DWLiveLoginListener loginListener;
    private DWLiveListener listener;
    private Context context;
    private DocView docView;
    private DWLivePlayer player;
    private TemplateInfo templateInfo;
    private Viewer viewer;
    private RoomInfo roomInfo;
    private LiveInfo liveInfo;
    private long liveStart;
    private Socket socket;
    private LiveLineParams currentLineParams = new LiveLineParams();

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener loginListener, LoginInfo loginInfo) {
        this.loginListener = loginListener;
        this.loginInfo = loginInfo;
    }

    public void startLogin() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loginListener == null) {
                    return;
                }
                if (loginInfo == null || TextUtils.isEmpty(loginInfo.getRoomId()) || TextUtils.isEmpty(loginInfo.getUserId())) {
                    loginListener.onException(new DWLiveException(ErrorCode.LOGIN_FAILED, "登录失败，roomId或userId为空"));
                    return;
                }
                viewer = new Viewer(String.valueOf(viewers.incrementAndGet()), loginInfo.getViewerName(), UUID.randomUUID().toString());
                templateInfo = new TemplateInfo("1", "1", "0");
                roomInfo = new RoomInfo(loginInfo.getRoomId(), loginInfo.getRoomId());
                liveStart = System.currentTimeMillis();
                liveInfo = new LiveInfo();
                liveInfo.setLiveStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(liveStart)));
                loginListener.onLogin(templateInfo, viewer, roomInfo, new PublishInfo(true));
            }
        });
    }

    public Viewer getViewer() {
        return viewer;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setDWLivePlayDocView(DocView docView) {
        this.docView = docView;
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setDWLivePlayer(DWLivePlayer player) {
        this.player = player;
    }

    public void setCurrentLineParams(LiveLineParams lineParams) {
        this.currentLineParams = lineParams;
    }

    /** Joins the room's socket; the surface is the player's, which has no stream to show. */
    public void start(Surface surface) {
        if (viewer == null || roomInfo == null || listener == null || (socket != null && socket.connected())) {
            return;
        }
        Uri.Builder url = Uri.parse(ROOM_SCHEME + roomInfo.getId()).buildUpon()
                .appendQueryParameter("viewerid", viewer.getId())
                .appendQueryParameter("viewername", viewer.getName())
                .appendQueryParameter("userrole", "student");
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getGroupId())) {
            url.appendQueryParameter("groupid", loginInfo.getGroupId());
        }
        socket = SocketIOPool.getSocketIO(url.build().toString(), new IO.Options());
        chatHandler.registPublicChatMessageListener(listener, socket, templateInfo);
        chatHandler.registSilenceUserChatMessageListener(listener, socket, templateInfo);
        chatHandler.registBanChatMessageListener(listener, socket, templateInfo);
        chatHandler.registUnBanChatMessageListener(listener, socket, templateInfo);
        chatHandler.registerBanDeleteChatMessageListener(listener, socket, templateInfo);
        chatHandler.registCustomMessageListener(listener, socket);
        chatHandler.registPrivateChatListener(listener, socket, templateInfo);
        chatHandler.registPrivateChatSelfListener(listener, socket, templateInfo);
        chatHandler.registChatMessageStatusListener(listener, socket, templateInfo);
        eventHandler.registStartLotteryListener(listener, socket);
        eventHandler.registStopLotteryListener(listener, socket);
        eventHandler.registWinLotteryListener(listener, socket, viewer);
        eventHandler.registRollCallListener(listener, socket);
        eventHandler.registStartVoteListener(listener, socket);
        eventHandler.registStopVoteListener(listener, socket);
        eventHandler.registVoteResultListener(listener, socket);
        eventHandler.registPrizeSendListener(listener, socket);
        registRoomListeners(socket);
        socket.connect();
        listener.onRoomSettingInfo(new SettingInfo(true));
        listener.onHistoryBroadcastMsg(new ArrayList<BroadCastMsg>());
        listener.onStreamStart();
        LiveLineVideoParams video = new LiveLineVideoParams();
        video.setLines(Collections.singletonList(0));
        listener.HDReceivedVideoAudioLines(Collections.singletonList(video), new LiveLineAudioParams());
    }

    /** The room's own pushes: settings, announcements and the stream's start and end. */
    private void registRoomListeners(Socket socket) {
        socket.on(SocketEventString.ROOM_SETTING, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onRoomSettingInfo(new SettingInfo(new JSONObject(args[0].toString())));
                        } catch (JSONException e) {
                            listener.onInformation(e.getMessage());
                        }
                    }
                });
            }
        });
        socket.on(SocketEventString.BROADCAST_MSG, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        String text = args[0].toString();
                        try {
                            text = new JSONObject(text).optString("content", text);
                        } catch (JSONException ignored) {
                        }
                        listener.onBroadcastMsg(text);
                    }
                });
            }
        });
        socket.on(SocketEventString.PUBLISH_STREAM, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStreamStart();
                    }
                });
            }
        });
        socket.on(SocketEventString.END_STREAM, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStreamEnd(true);
                    }
                });
            }
        });
    }

    private void onMain(Runnable runnable) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    public void sendPublicChatMsg(String message) {
        chatHandler.sendPublicChatMsg(listener, socket, templateInfo, message);
    }

    /** Only line 0, the room's own, can be chosen. */
    public void changePlaySource(LiveLineConfig config, LiveLineSwitchListener switchListener) {
        LiveLineParams params = config == null ? null : config.getLiveLineParams();
        if (params != null && params.getLineNum() == 0) {
            currentLineParams = params;
            switchListener.onChangeLine(0, 0, 1);
        } else {
            switchListener.onChangeLine(-1, currentLineParams.getLineNum(), 1);
        }
    }

    public void restartVideo() throws IOException, DWLiveException {
        restartVideo(null);
    }

    /** There is no stream to play again. */
    public void restartVideo(Surface surface) throws IOException, DWLiveException {
        throw new DWLiveException(ErrorCode.PLAY_URL_FAILED, "no stream");
    }

    /** Leaves the room's socket; start() joins it again. */
    public void stop() {
        if (socket != null) {
            SocketIOPool.disConnectSocket();
            socket = null;
        }
    }

    public void onDestroy() {
        stop();
        main.removeCallbacksAndMessages(null);
        listener = null;
        loginListener = null;
        player = null;
        docView = null;
        viewer = null;
        roomInfo = null;
        templateInfo = null;
    }
}
