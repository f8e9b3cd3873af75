/*
 * Plays back a recorded live session through one shared object: it logs in, fetches playback
 * addresses, prepares the player and keeps the document and whiteboard in step with the playback
 * position. The usual order is setLoginParams, then startLogin, which parses room, template,
 * viewer and pusher data on a worker thread and starts a local DRM server, then start, which opens
 * the socket and fetches video info and chat, QA and whiteboard data on a worker thread. Results
 * reach the main thread through the event bus: a DWReplayMsg of type 2 prepares the player, and a
 * ReplayTimerMsg of type 1 starts a one-second timer that feeds the position to the page and
 * whiteboard handlers. The stopped flag set by stop makes late results and events return early.
 * Line changes release the player and prepare it again at the saved position, picking from the
 * video or the audio address list.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.bokecc.sdk.mobile.drm.DESUtil;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.live.DWHttpRequest;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.URLConstant;
import com.bokecc.sdk.mobile.live.eventbus.CCEventBus;
import com.bokecc.sdk.mobile.live.eventbus.Subscribe;
import com.bokecc.sdk.mobile.live.eventbus.ThreadMode;
import com.bokecc.sdk.mobile.live.logging.ELog;
import com.bokecc.sdk.mobile.live.message.CheckDocMsg;
import com.bokecc.sdk.mobile.live.message.DWReplayMsg;
import com.bokecc.sdk.mobile.live.message.ErrorMsg;
import com.bokecc.sdk.mobile.live.message.NetMsg;
import com.bokecc.sdk.mobile.live.message.PlayMessage;
import com.bokecc.sdk.mobile.live.message.ReplayPlayMsg;
import com.bokecc.sdk.mobile.live.message.ReplayTimerMsg;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.config.ReplayLineConfig;
import com.bokecc.sdk.mobile.live.replay.data.ReplayChatQAHandler;
import com.bokecc.sdk.mobile.live.replay.data.ReplayDrawFactory;
import com.bokecc.sdk.mobile.live.replay.data.ReplayDrawInterface;
import com.bokecc.sdk.mobile.live.replay.data.ReplayPageInfoHandler;
import com.bokecc.sdk.mobile.live.replay.doc.DrawManager;
import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams;
import com.bokecc.sdk.mobile.live.replay.entity.ReplayUrlInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLiveInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;
import com.bokecc.sdk.mobile.live.socket.SocketIOHelper;
import com.bokecc.sdk.mobile.live.socket.SocketIOPool;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.util.NetworkUtils;
import com.bokecc.sdk.mobile.live.util.ThreadPoolManager;
import com.bokecc.sdk.mobile.live.util.VersionReportHelper;
import com.bokecc.sdk.mobile.live.util.report.ReportLogUtils;
import com.bokecc.sdk.mobile.live.widget.DocImageView;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.socket.client.IO;
import com.bokecc.socket.client.Socket;
import com.bokecc.socket.emitter.Emitter;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all replay session state in a single instance; most fields are filled by parseLoginResult
 * and parsePlayResult and read by later calls, so login must finish before start or
 * setReplayDocView do real work.
 */
public class DWLiveReplay {
    private static final String TAG = "DWLiveReplay";
    /**
     * Created lazily by getInstance and set back to null by onDestroy, so the next getInstance
     * builds a fresh object that registers on the event bus again.
     */
    private static DWLiveReplay instance = null;
    private DWLiveReplayListener listener;
    private ReplayErrorListener errorListener;
    private DWLiveReplayLoginListener loginListener;
    private Runnable loginRunnable;
    /**
     * Timeout in milliseconds (10 s) for the login request and the video info request.
     */
    private int timeout = 10 * 1000;
    private Context context;
    /**
     * Query parameters for the login request; rebuilt by setLoginParams and cleared by onDestroy.
     */
    private Map<String, String> loginParams = new HashMap<String, String>();
    private DRMServer drmServer;
    private DWReplayPlayer player;
    /**
     * Last position in whole seconds seen by updateDrawPosition, used to spot a backward seek;
     * stop resets it to 0.
     */
    private long previousPosition = 0;
    /**
     * Selects the video address list when true and the audio list when false, in both
     * preparePlayer and parsePlayResult; cleared by disableVideo and set by the line change
     * methods.
     */
    private boolean playVideo = true;
    /**
     * Set by stop and cleared by start; it is atomic because requestVideoInfo reads it on a worker
     * thread while bus handlers read it on the main thread.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Position in milliseconds, as returned by player.getCurrentPosition, that preparePlayer seeks
     * to; stop resets it to 0.
     */
    private long lastPosition = 0;
    private DocView docView;
    private Timer playTimer;
    private TimerTask playTimerTask;
    /**
     * Read inside the timer task so that a tick already running when stopPlayTimer is called
     * returns without touching the document.
     */
    private AtomicBoolean timerStopped = new AtomicBoolean(false);
    private ReplayPageInfoHandler pageInfoHandler;
    private DocImageView docImageView;
    private ReplayDrawInterface drawInterface;
    private ReplayChatQAHandler chatQaHandler;
    private String sessionId;
    /**
     * encryptedRecordId comes from the login response and is used for player statistics, the video
     * info request and whiteboard drawing; the other ids come from setLoginParams.
     */
    private String userId, roomId, liveId, recordId, encryptedRecordId;
    private RoomInfo roomInfo;
    private Viewer viewer;
    private TemplateInfo templateInfo;
    private ReplayLiveInfo replayLiveInfo;
    private ReplayUrlInfo replayUrlInfo;
    /**
     * Holds the index of the current line; preparePlayer creates it on first use.
     */
    private ReplayLineParams lineParams;
    /**
     * Taken from the login response, 1 when absent, and passed with the duration to the whiteboard
     * handler.
     */
    private int drawRequestTime;
    private String pusherUrl;
    private String videoId;
    private String fileProcess;
    private Socket socket;
    private boolean socketConnected = false;
    /**
     * Set when pause or stop closes the socket so the disconnect listener skips its report;
     * connect and reconnect clear it.
     */
    private boolean socketClosedByUser = false;
    /**
     * Time of the last accepted change in changeLineWithPlayParameter; both line change methods
     * answer -2 to a call made within 3000 ms of it.
     */
    private long lastLineChangeTime = 0;

    private DWLiveReplay() {
        ELog.d(TAG, "DWLiveReplay init");
        CCEventBus.getDefault().register(this);
    }

    /**
     * Builds the instance on the first call, checking again inside the class lock so two threads
     * racing the first call create only one object.
     */
    public static DWLiveReplay getInstance() {
        if (instance == null) {
            synchronized (DWLiveReplay.class) {
                if (instance == null) {
                    instance = new DWLiveReplay();
                }
            }
        }
        return instance;
    }

    /**
     * 重试回放
     *
     * @param position
     * @param b
     */
    public void retryReplay(long position, boolean b) {
        // With no network it posts a PlayMessage of type 2 and returns, leaving the player and
        // lastPosition unchanged.
        if (!NetworkUtils.isNetworkAvailable(DWLiveEngine.getInstance().getContext())) {
            CCEventBus.getDefault().post(new PlayMessage(2));
            return;
        }
        ELog.i(TAG, "...retryReplay...: pos=" + position + " updateStream =" + b);
        // Saved first because both branches end in preparePlayer, which seeks the player to
        // lastPosition.
        setLastPosition(position);
        //确定回放开始位置
        if (b) {
            // With b true the player is not released; it is prepared again on the current line and
            // restarted.
            preparePlayer(true, false);
        } else {
            if (player != null) {
                player.release();
                player.resetState();
                player.setSeekPosition(lastPosition);
                preparePlayer(true, true);
            }
        }
    }

    @Deprecated
    public void recoverDoc() {

    }

    /**
     * 准备回放
     *
     * @param restart
     * @param switchLine 是否切换线路
     */
    public void preparePlayer(boolean restart, boolean switchLine) {
        // The player is used without a null check, so setReplayPlayer must have been called first;
        // statistics use the encrypted record id, while login uses the plain one.
        Map<String, String> recordInfo = new HashMap<>();
        recordInfo.put("userid", userId);
        recordInfo.put("roomid", roomId);
        recordInfo.put("recordid", encryptedRecordId);
        player.initStatisticsParams(recordInfo);

        if (lineParams == null) {
            lineParams = new ReplayLineParams();
        }
        // Stays empty when no address matches the current index, and the empty value is still
        // handed to the player.
        String url = "";
        // 切换线路
        if (playVideo) {
            // Advances to the next line and wraps to 0 past the last one: with 3 video addresses,
            // index 2 becomes 3, which is above 2, so it goes back to 0.
            if (switchLine) {
                lineParams.setLineNum(lineParams.getLineNum() + 1);
                // 处理线路下标，从0开始
                if (replayUrlInfo != null && replayUrlInfo.videoSecureUrls != null) {
                    int lineSize = replayUrlInfo.videoSecureUrls.size();
                    if (lineParams.getLineNum() > (lineSize - 1)) {
                        lineParams.setLineNum(0);
                    }
                }
            }
            if (replayUrlInfo != null && replayUrlInfo.videoSecureUrls != null
                    && replayUrlInfo.videoSecureUrls.size() > lineParams.getLineNum()) {
                // When a token is present, playback goes through the local DRM server on the
                // loopback port, with the original address query-encoded as the url parameter; the
                // token is stored in DESUtil's static field and the server is reset before the
                // player starts. The server must already be running, which login arranges.
                if (!TextUtils.isEmpty(replayUrlInfo.videoSecureUrls.get(lineParams.getLineNum()))) {
                    if (TextUtils.isEmpty(replayUrlInfo.getPcmToken())) {
                        url = replayUrlInfo.videoSecureUrls.get(lineParams.getLineNum());
                    } else {
                        String originUrl = replayUrlInfo.videoSecureUrls.get(lineParams.getLineNum());
                        url = "http://127.0.0.1:" + getDrmServerPort() + "/?url=" + URLEncoder.encode
                                (originUrl);
                        DESUtil.token = replayUrlInfo.getPcmToken();
                        drmServer.reset();
                    }
                }
            }
        } else {
            // The audio branch uses the same advance-and-wrap rule over the audio list and never
            // routes through the DRM server.
            if (switchLine) {
                lineParams.setLineNum(lineParams.getLineNum() + 1);
                // 处理线路下标，从0开始
                if (replayUrlInfo != null) {
                    int lineSize = replayUrlInfo.audioSecureUrls.size();
                    if (lineParams.getLineNum() > (lineSize - 1)) {
                        lineParams.setLineNum(0);
                    }
                }
            }
            if (replayUrlInfo != null && replayUrlInfo.audioSecureUrls.size() > 0) {
                if (!TextUtils.isEmpty(replayUrlInfo.audioSecureUrls.get(lineParams.getLineNum()))) {
                    url = replayUrlInfo.audioSecureUrls.get(lineParams.getLineNum());
                }
            }
        }

        NetworkUtils.updateINetAddress(url);
        // Every path seeks to lastPosition just before the address is set, so a restart resumes
        // where playback was.
        player.setSeekPosition(lastPosition);
        player.setPlayUrl(url);
        // onPrepareSuccess passes restart as false for the first start; retries and line changes
        // pass true and call reStart.
        if (restart) {
            player.reStart();
        } else {
            player.start();
        }
    }


    /**
     * Drops the listener, unregisters from the bus and clears the singleton so the next
     * getInstance builds a new object; stop runs before the player is set to null so player.stop
     * still reaches it.
     */
    public void onDestroy() {
        ELog.d(TAG, "onDestroy...");
        listener = null;
        loginParams.clear();
        CCEventBus.getDefault().unregister(this);
        instance = null;
        ThreadPoolManager.getInstance().destroy();
        stop();
        if (player != null) {
            player.release();
            player = null;
        }

        if (docImageView != null) {
            docImageView = null;
        }

        if (docView != null) {
            // Pending callbacks on the doc view's handler are removed so nothing runs against the
            // view after it is released.
            if (docView.getHandler() != null) {
                docView.getHandler().removeCallbacksAndMessages(null);
            }
            // On KitKat and later the document WebView is switched to a software layer before the
            // doc view is released.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView webView = docView.getWebView();
                if (webView != null) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
            docView.release();
            docView = null;
        }

        if (pageInfoHandler != null) {
            pageInfoHandler = null;
        }

        if (chatQaHandler != null) {
            chatQaHandler = null;
        }

        if (drawInterface != null) {
            drawInterface = null;
        }

        DrawManager.get().release();

        // The DRM server is stopped and dropped so the next successful login starts a new one
        // through startDrmServer.
        if (drmServer != null) {
            drmServer.stop();
            drmServer = null;
        }

        // The pooled socket is disconnected and the field cleared, so a later initSocket creates
        // and wires up a new one.
        if (socket != null) {
            SocketIOPool.disConnectSocket();
            socket = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChange(NetMsg netMsg) {
        // After stop, a network change does not reload the document or whiteboard.
        if (stopped.get()) { // 调用了stop接口，网络恢复之后不需要继续加载直播相关内容
            return;
        }
        ELog.i(TAG, "receive network connect");
        // Reloads the document and the whiteboard data when the bus reports a network change.
        if (docView != null) {
            docView.onDocReload();
        }
        if (drawInterface != null) {
            drawInterface.reLoad();
        }
    }

    /**
     * 获取播放地址成功后准备播放器
     *
     * @param playMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrepareSuccess(DWReplayMsg playMessage) {
        // Only type 2, which requestVideoInfo posts after parsing the addresses, prepares the
        // player, and it uses start rather than reStart.
        if (playMessage.getType() == 2) {
            ELog.e(TAG, "on get play url success");
            // The message comes from a worker thread and may arrive after stop; in that case the
            // player is left alone.
            if (stopped.get()) {//调用了stop接口，不再继续准备播放
                return;
            }
            if (player != null) {
                player.release();
                player.resetState();
                player.setSeekPosition(lastPosition);
                preparePlayer(false, false);
            }
        }
    }

    /**
     * 将错误信息回调给外部监听
     *
     * @param errorMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveErrorMsg(ErrorMsg errorMsg) {
        ELog.e(TAG, "onReceiveErrorMsg ,type" + errorMsg.getType() + " msg:" + errorMsg.getMsg());
        int type = errorMsg.getType();
        if (errorListener == null) {
            return;
        }
        // Error types 1 and 2 map to the document load and page info error codes; any other type
        // is dropped without a callback.
        switch (type) {
            case 1:
                errorListener.onError(ErrorCode.DOC_LOAD_FAILED, "DocView load framework failed");
                break;
            case 2:
                errorListener.onError(ErrorCode.DOC_PAGE_INFO_FAILED, "get doc page info failed");
                break;
        }
    }

    /**
     * 收到重试消息后重新播放
     *
     * @param playMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRetry(ReplayPlayMsg playMsg) {
        // Retries always take the branch that resets the player and moves to the next line,
        // starting at the position carried by the message.
        retryReplay(playMsg.getRetryPosition(), false);
    }

    /**
     * 启动播放定时器
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTimerMsg(ReplayTimerMsg message) {
        // Type 1 is posted by loadReplayMetas when the document view is in use; other types are
        // ignored.
        if (message.getType() == 1) {
            if (stopped.get()) { // 调用了stop接口，不再启动定时器
                return;
            }
            startPlayTimer();
        }
    }

    @Deprecated
    public void setDocTimerInterval(long timerInterval) {
        // do-nothing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeToCheckDoc(CheckDocMsg message) {
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Pauses the player and closes the socket, marking the close as the user's so no
        // disconnect report is sent; the field is cleared so resume builds a new socket.
        ELog.d(TAG, "call pause");
        if (player != null) {
            player.pause();
        }
        // 关闭socket
        if (socket != null) {
            socketClosedByUser = true;
            SocketIOPool.disConnectSocket();
            socket = null;
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        ELog.d(TAG, "call resume");
        if (player != null) {
            // Resumes only when the player reports it is playable, opening the socket again before
            // playback continues.
            if (player.isPlayable()) {
                initSocket();
                player.resume();
            }
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // A missing listener only logs a warning; chat, QA and other callbacks are then skipped.
        if (listener == null) {
            ELog.w(TAG, "replayListener未设置，聊天、问答等回调事件将不被触发");
        }
        // roomInfo is set by a successful login, so start does nothing before login.
        if (getRoomInfo() == null) {
            ELog.e(TAG, "roomInfo is null, please login first");
            return;
        }
        // Cleared before any early return so bus events caused by this start are not dropped by
        // the stopped checks.
        stopped.set(false); // 清除stop标记
        // A player that is already playing is left as it is.
        if (player != null && player.isPlaying()) {
            return;
        }
        // A playable player, such as one that was paused, restarts the position timer and resumes
        // instead of fetching the addresses again.
        if (player != null && player.isPlayable()) {
            startPlayTimer();
            resume();
            return;
        }
        ELog.i(TAG, "....replay start...");
        // A fresh start opens the socket, then on a worker thread creates the whiteboard and chat
        // handlers before requestVideoInfo, so parsePlayResult can pass the duration to the
        // whiteboard, and fetches metadata afterwards.
        initSocket();//创建SocketIO
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                drawInterface = ReplayDrawFactory.getRePlayDrawManager(DWLiveEngine.getInstance().getContext());
                chatQaHandler = new ReplayChatQAHandler();
                requestVideoInfo();
                loadReplayMetas();
            }
        });
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The stopped flag is set first so a video info response or bus event still in flight
        // returns early instead of preparing the player.
        ELog.d(TAG, "stop...");
        stopped.set(true);
        stopPlayTimer();
        if (player != null) {
            player.stop();
        }
        // 关闭socket
        if (socket != null) {
            // The socket field is kept here, so a later initSocket calls connect on the same
            // socket object.
            socketClosedByUser = true;
            SocketIOPool.disConnectSocket();
        }
        // 停止drmServer
        if (drmServer != null) {
            drmServer.disconnectCurrentStream();
        }
        if (pageInfoHandler != null) {
            pageInfoHandler.clearData();
        }

        if (chatQaHandler != null) {
            chatQaHandler.clearData();
        }
        // Both positions go back to 0 so the next start plays from the beginning and backward-seek
        // detection starts over.
        lastPosition = 0;
        previousPosition = 0;
    }

    public void setLastPosition(long pos) {
        lastPosition = pos;
    }

    /**
     * 不获取视频，主要是省流量
     */
    public void disableVideo() {
        // Takes effect on the next preparePlayer or parsePlayResult; a player already running
        // keeps its current stream.
        playVideo = false;
    }

    /**
     * 登录参数集合
     *
     * @param loginParams
     */
    public void setLoginParams(DWLiveReplayLoginListener loginListener, ReplayLoginInfo loginParams) {
        // Old parameters are cleared first; a null info returns after that, leaving the login
        // listener and ids unchanged.
        if (this.loginParams != null) {
            this.loginParams.clear();
        }
        if (loginParams == null) {
            ELog.e(TAG, "login info is null...");
            return;
        }
        // Missing ids are only logged; the values are still stored and sent as they are.
        if (TextUtils.isEmpty(loginParams.getRoomId()) || TextUtils.isEmpty(loginParams.getUserId())) {
            ELog.e(TAG, "roomId or userId is empty...");
        }
        if (TextUtils.isEmpty(loginParams.getLiveId()) && TextUtils.isEmpty(loginParams.getRecordId())) {
            ELog.e(TAG, "liveId and recordId is empty...");
        }
        this.loginListener = loginListener;
        userId = loginParams.getUserId();
        roomId = loginParams.getRoomId();
        liveId = loginParams.getLiveId();
        recordId = loginParams.getRecordId();
        if (this.loginParams == null) {
            this.loginParams = new HashMap<String, String>();
        }
        this.loginParams.put("userid", userId);
        this.loginParams.put("roomid", roomId);
        this.loginParams.put("liveid", liveId);
        this.loginParams.put("recordid", recordId);
        this.loginParams.put("viewername", loginParams.getViewerName());
        this.loginParams.put("viewertoken", loginParams.getViewerToken());
        //版本号上报
        VersionReportHelper.appendReplayVersionInfo(this.loginParams);
        // 如果设置了groupId,回放数据将根据groupId来区分。
        if (!TextUtils.isEmpty(loginParams.getGroupId())) {
            this.loginParams.put("groupid", loginParams.getGroupId());
        }
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context) {
        // The engine's context is preferred; the caller's application context is used only when
        // the engine has none.
        this.context = DWLiveEngine.getInstance().getContext();
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        this.listener = listener;
    }

    public void setReplayErrorListener(ReplayErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setReplayPlayer(DWReplayPlayer player) {
        // A new player is marked as a first play and reporting is switched on.
        this.player = player;
        if (player != null) {
            player.setFirstPlay(true);
            player.setReportEnabled(true);
        }
    }

    public void start(Surface surface) {
        // The surface is handed over before start so the player draws to it from the first frame.
        if (player != null && surface != null) {
            player.updateSurface(surface);
        }
        start();
    }

    public void setReplayDocView(DocView docView) {
        // The view is stored even when it is null or login has not finished, but then nothing is
        // loaded.
        this.docView = docView;
        if (this.docView == null) {
            ELog.e(TAG, "setReplayDocView failed mDocView == null");
            return;
        }
        if (templateInfo == null) {
            ELog.e(TAG, "templateInfo is null please call login first");
            return;
        }
        // A template without a document only logs this; loading still depends on the pdfView value
        // below.
        if(!templateInfo.hasDoc()){
            ELog.i(TAG, "TemplateInfo Doc is not available");
        }

        if (templateInfo != null) {
            // Only when pdfView is "1" is the document framework loaded; the image view is put in
            // fast mode and hidden.
            if ("1".equals(templateInfo.getPdfView())) {
                docImageView = docView.getImageView();
                docImageView.setFastDoc(true);
                docImageView.setVisibility(View.GONE);
                // Built from the base address, the display mode and a timestamp. When fileProcess
                // is empty or "0" it ends with "&waterMark=0"; otherwise, for example with "1", it
                // ends with "&waterMark=1" followed by the session token, type 2, room, account
                // and record ids.
                String fileUrl = URLConstant.BASE_DP_URL + roomInfo.getDocumentDisplayMode()
                        + "&t=" + System.currentTimeMillis() + (TextUtils.isEmpty(fileProcess) ||
                        fileProcess.equals("0") ? "&waterMark=0" : "&waterMark=" + fileProcess +
                        "&token=" + sessionId + "&type=2&roomId=" + roomId + "&acountId=" + userId +
                        "&recordId=" + recordId);
                this.docView.loadDpFramework(fileUrl);
                this.docView.setDocFitWidth(isDocFitWidth());
                // Page info is fetched only after the framework address has been handed to the doc
                // view.
                initPageInfo();
            }
        }
    }

    /**
     * Runs on a worker thread and replaces any previous page handler; recordid is sent only when
     * set, and the doc view is attached only in the pdfView "1" mode. A JSONException is printed,
     * and the runnable removes itself from the pool when done.
     */
    private void initPageInfo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pageInfoHandler = new ReplayPageInfoHandler();
                pageInfoHandler.setFirstLoadDocView(true);
                Map<String, String> recordInfo = new HashMap<String, String>();
                recordInfo.put("userid", userId);
                recordInfo.put("roomid", roomId);
                recordInfo.put("liveid", liveId);
                if (!TextUtils.isEmpty(recordId)) {
                    recordInfo.put("recordid", recordId);
                }
                try {
                    pageInfoHandler.setReplayParams(true, recordInfo);
                    if (templateInfo != null && "1".equals(templateInfo.getPdfView()) && docView !=
                            null) {
                        pageInfoHandler.setDocView(docView);
                    }
                    pageInfoHandler.requestMainInfo(context, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ThreadPoolManager.getInstance().cancel(this);
            }
        });
    }

    /**
     * 初始化SocketIO
     */
    private void initSocket() {
        // The socket and its listeners are created only when the field is null; pusherUrl comes
        // from login, so this should follow a successful login.
        if (socket == null) {
            ReportLogUtils.getInstance().startConnect();
            ELog.d(TAG, "start initSocketIO");
            socket = SocketIOPool.getSocketIO(pusherUrl, new IO.Options());
            if (socket != null) {
                //连接成功
                socket.on("connect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        ELog.i(TAG, "socket: connect");
                        ReportLogUtils.getInstance().reportPusher(200, pusherUrl);
                        // Connect and reconnect report codes 200 and 201, mark the socket as
                        // connected and clear the user-close flag.
                        socketConnected = true;
                        socketClosedByUser = false;
                    }
                });
                //重连成功
                socket.on("reconnect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        ReportLogUtils.getInstance().reportPusher(201, pusherUrl);
                        socketConnected = true;
                        socketClosedByUser = false;
                    }
                });
                //连接错误
                socket.on("connect_error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        ELog.i(TAG, "socket: connect_error");
                    }
                });
                //断线
                socket.on("disconnect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // The disconnect report (code 400) is sent only after a successful
                        // connection and only when pause or stop did not close the socket.
                        if (socketConnected) {
                            if (!socketClosedByUser) {
                                ReportLogUtils.getInstance().reportPusher(400, pusherUrl);
                            }
                        }
                    }
                });
                //重连失败
                socket.on("reconnect_failed", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        ELog.i(TAG, "socket: reconnect_failed");
                        // A failed reconnect reports code 401 with an empty address.
                        ReportLogUtils.getInstance().reportPusher(401, "");
                    }
                });
                //监听错误信息
                socket.on("error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        ELog.i(TAG, "socket: error");
                    }
                });
            }
        }
        // Connect is called whenever the socket exists but is not connected, which covers a socket
        // kept by stop.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }


    /**
     * 设置速率
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        // Does nothing when no player is set.
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * 获取当前倍速
     */
    public float getSpeed() {
        // Passes 1.0f to the player as its fallback value; returns 0 when no player is set.
        if (player != null) {
            return player.getSpeed(1.0f);
        }
        return 0;
    }

    /**
     * 发起登陆回放的请求
     */
    public void startLogin() {
        // No login is started without a listener; a pending login runnable is cancelled so only
        // the newest request runs.
        if (loginListener == null) {
            ELog.e(DWLiveReplay.class, "replay login listener == null");
            return;
        }
        if (loginRunnable != null) {
            ThreadPoolManager.getInstance().cancel(loginRunnable);
        }
        // 初始化ReportLog的基础数据
        ReportLogUtils.getInstance().setBaseData(roomId, userId, 1);
        // 开始登录
        ReportLogUtils.getInstance().startLogin();
        loginRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so the listener is called off the main thread; a
                // JSONException becomes LOGIN_FAILED and a DWLiveException is passed on as it is.
                try {
                    requestLogin();
                } catch (JSONException e) {
                    ELog.e(TAG, "login failed:" + e.toString());
                    if (loginListener != null) {
                        loginListener.onException(
                                new DWLiveException(ErrorCode.LOGIN_FAILED, "登陆失败"));
                    }
                } catch (DWLiveException e) {
                    if (loginListener != null) {
                        loginListener.onException(e);
                    }
                }
            }
        };
        ThreadPoolManager.getInstance().execute(loginRunnable);
    }

    /**
     * 登录
     *
     * @throws DWLiveException
     * @throws JSONException
     */
    private void requestLogin() throws DWLiveException, JSONException {
        // The query is built from loginParams, so setLoginParams must come first; a null response
        // reports code 400 and throws LOGIN_FAILED.
        String query = HttpUtil.createQueryString(loginParams);
        String url = URLConstant.URL_LOGIN + "?" + query;
        ELog.d(TAG, "[-->start<--] login...");

        String result = DWHttpRequest.retrieve(url, timeout);
        if (result == null) {
            ELog.e(TAG, "parseLoginResult result is null");
            ReportLogUtils.getInstance().reportLogin(400, "result is null");
            throw new DWLiveException(ErrorCode.LOGIN_FAILED, "登录失败，请检查网络");
        } else {
            ELog.d(TAG, "[-->end<--] login...");
            parseLoginResult(result);
        }
    }

    /**
     * 解析登录信息
     *
     * @param result
     * @throws DWLiveException
     * @throws JSONException
     */
    private void parseLoginResult(String result) throws DWLiveException, JSONException {
        // getBoolean throws when "success" is missing, which reaches startLogin as LOGIN_FAILED.
        JSONObject jObject = new JSONObject(result);
        boolean isSuccess = jObject.getBoolean("success");
        String msg = jObject.optString("msg");

        if (!isSuccess) {
            ELog.e(TAG, "parseLoginResult  isSuccess = false");
            // A failure is reported with code 500 only when the message is non-empty and contains
            // neither of the two excluded phrases; the exception is thrown in every failure case.
            if (!TextUtils.isEmpty(msg) && !msg.contains("密码错误") && !msg.contains("参数错误")) {
                ReportLogUtils.getInstance().reportLogin(500, msg);
            }
            throw new DWLiveException(ErrorCode.LOGIN_FAILED, "server:" + msg);
        } else {
            // The required fields are read with get* calls, which throw JSONException when a key
            // is missing, so a partial response fails the whole login.
            JSONObject datas = jObject.getJSONObject("datas");
            if (datas == null) {
                throw new JSONException("json:datas is null");
            }

            encryptedRecordId = datas.getString("encryptRecordId");
            sessionId = datas.getString("sessionId");
            templateInfo = new TemplateInfo(datas.getJSONObject("template"));
            roomInfo = new RoomInfo(datas.getJSONObject("room"));
            viewer = new Viewer(datas.getJSONObject("viewer"));
            JSONObject live = datas.getJSONObject("live");
            if (live != null) {
                videoId = live.getString("encryptRecordvideoId");
                replayLiveInfo = new ReplayLiveInfo(live);
            }
            if (datas.has("drawRequestTime")) {
                drawRequestTime = datas.getInt("drawRequestTime");
            } else {
                drawRequestTime = 1;
            }

            // The primary pusher address is tried first and the backup one only when the primary
            // comes back empty.
            JSONObject pusherNode = datas.getJSONObject("pusherNode");
            if (pusherNode != null) {
                String encryptedRoomId = datas.getString("encryptRoomId");
                pusherUrl = SocketIOHelper.getReplayPusherUrl(pusherNode, sessionId, true, "primary", encryptedRoomId);
                if(TextUtils.isEmpty(pusherUrl)) {
                    pusherUrl = SocketIOHelper.getReplayPusherUrl(pusherNode, sessionId, true, "backup", encryptedRoomId);
                }
            }
            // fileProcess is overwritten only when present, so a value from an earlier login is
            // kept otherwise.
            if (datas.has("fileProcess")) {
                fileProcess = datas.getString("fileProcess");
            }
            //跑马灯开启但未配置时，根据观看者名称创建默认跑马灯
            if (roomInfo.getOpenMarquee() == 1 && viewer.getMarquee() == null) {
                String defaultMarquee = Marquee.getDefault(viewer.getName());
                viewer.setMarquee(new Marquee(defaultMarquee));
            }
            ReportLogUtils.getInstance().setViewerId(viewer == null ? "" : viewer.getId());//设置viewerId
            ReportLogUtils.getInstance().reportLogin(200, "replay login success");
            ELog.i(TAG, "parseLoginResult success...");
            // The DRM server is started before the callbacks so preparePlayer can read its port;
            // the three onLogin overloads are then called in order. With no listener, neither
            // happens.
            if (loginListener != null) {
                startDrmServer();
                loginListener.onLogin(templateInfo);
                loginListener.onLogin(templateInfo, viewer.getMarquee());
                loginListener.onLogin(templateInfo, viewer);
            }
        }
    }

    /**
     * 开启DrmServer
     */
    private void startDrmServer() {
        // Starts only one server; an IOException is printed and the unstarted server is still
        // kept.
        if (drmServer == null) {
            drmServer = new DRMServer();
            try {
                drmServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 加载回放信息
     */
    private void loadReplayMetas() {
        // Runs on the worker thread from start and reads templateInfo without a check, so login
        // must have succeeded.
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("roomid", roomId);
        map.put("liveid", liveId);
        if (!TextUtils.isEmpty(recordId)) {
            map.put("recordid", recordId);
        }

        // 聊天
        if ("1".equals(templateInfo.getChatView()) || "1".equals(templateInfo.getQaView())) {
            chatQaHandler.setReplayParams(map);
            try {
                chatQaHandler.requestChatQa(listener);
            } catch (DWLiveException e) {
                notifyException(e);
            } catch (JSONException e) {
                notifyException(new DWLiveException(ErrorCode.GET_CHAT_FAILED, "json error :获取聊天数据异常"));
            }
        }
        // 白板
        ELog.i(TAG, "getReplayMetas");
        // Whiteboard data is always requested, whatever the template.
        drawInterface.setReplayParams(map);
        drawInterface.requestDraw();
        // In document mode the page data is reset and the timer is started through the bus, so
        // startPlayTimer runs on the main thread.
        if ("1".equals(templateInfo.getPdfView()) && docView != null) {
            resetDrawInfo();
            CCEventBus.getDefault().post(new ReplayTimerMsg(1)); // 启动播放定时器
        }
        // Called last, after chat, whiteboard and document setup have been started.
        if (listener != null) {
            listener.onInitFinished();
        }
    }

    /**
     * 重置文档信息
     */
    private void resetDrawInfo() {
        if (pageInfoHandler != null) {
            pageInfoHandler.resetDocInfo();
        }
    }

    /**
     * 获取视频信息
     */
    private void requestVideoInfo() {
        // Blocking request on the worker thread from start; rnd is a random value from 0 to 9999.
        Random rnd = new Random();
        int nextInt = rnd.nextInt(10000);
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountId", userId);
        map.put("videoid", videoId);
        map.put("recordId", encryptedRecordId);
        map.put("rnd", nextInt + "");
        map.put("terminal", 4 + "");
        map.put("mp4", "1");
        map.put("token", sessionId);
        String query = HttpUtil.createQueryString(map);
        String url = URLConstant.URL_GET_REPLAY_INFO + "?" + query;
        String result = DWHttpRequest.retrieve(url, timeout);
        // Checked after the request returns, so a response that arrives after stop is dropped
        // without parsing or preparing.
        if (stopped.get()) {
            ELog.e(TAG, "getVideoInfo：当前回放已经被stop,该次请求作废");
            return;
        }
        parsePlayResult(result);
        ReportLogUtils.getInstance().setLiveId(liveId); //设置liveId
        ReportLogUtils.getInstance().setRecordId(recordId);//设置recordId
        ReportLogUtils.getInstance().setStartTime(System.currentTimeMillis());//设置startPlayTime
        // Posted whatever the parse outcome; onPrepareSuccess then prepares the player from
        // whatever replayUrlInfo holds.
        CCEventBus.getDefault().post(new DWReplayMsg(2, result));
        ELog.i(TAG, "[-->end<--] get video info");
    }


    /**
     * 解析回放地址
     *
     * @param result
     */
    private void parsePlayResult(String result) {
        // An empty response reports code 400 and notifies GET_PLAY_URL_FAILED.
        if (TextUtils.isEmpty(result)) {
            ELog.e(TAG, "parsePlayResult result is null");
            ReportLogUtils.getInstance().reportStartPlayFailed(400, "replay url play failed");
            notifyException(new DWLiveException(ErrorCode.GET_PLAY_URL_FAILED, "获取回放地址失败"));
            return;
        }
        try {
            JSONObject jObject = new JSONObject(result);
            boolean isSuccess = jObject.getBoolean("success");
            // A server failure passes the error object's message to the listener; parsing stops
            // there.
            if (!isSuccess) {
                JSONObject error = jObject.getJSONObject("error");
                String msg = "";
                if (error != null) {
                    msg = error.optString("message");
                } else {
                    msg = "获取播放地址失败";
                }
                notifyException(new DWLiveException(ErrorCode.GET_PLAY_URL_FAILED, "server:" + msg));
                return;
            }
            JSONObject data = jObject.getJSONObject("data");
            // Replaced only on success; after a JSONException any earlier replayUrlInfo stays and
            // the checks below run on it.
            replayUrlInfo = new ReplayUrlInfo(data);
        } catch (JSONException e) {
            ELog.e(TAG, "parsePlayResult:" + e.toString());
        }
        if (replayUrlInfo == null) {
            notifyException(new DWLiveException(ErrorCode.GET_PLAY_URL_FAILED, "获取播放地址失败"));
            return;
        }

        // 获取到可用的线路信息通过接口回调告知用户
        if (listener != null) {
            listener.numberOfReceivedLines(replayUrlInfo.videoSecureLines.size());
            listener.numberOfReceivedLinesWithVideoAndAudio(replayUrlInfo.videoSecureLines, replayUrlInfo.audioSecureLines);
        }
        // 提供时长和请求次数信息
        if (drawInterface != null) {
            drawInterface.setDrawSuggestInfo(replayUrlInfo.getDuration(), drawRequestTime);
        }
        // 视频流地址 音频流地址不能为空
        boolean isAddressNull = playVideo ?
                replayUrlInfo.videoSecureUrls.size() > 0 : replayUrlInfo.audioSecureUrls.size() > 0;
        if (!isAddressNull) {
            ELog.e(TAG, "parsePlayResult player is empty");
            notifyException(new DWLiveException(ErrorCode.GET_PLAY_URL_FAILED, "获取播放地址失败"));
        }
    }

    /**
     * Requires the server started at login; preparePlayer calls this only when a token is present.
     */
    private int getDrmServerPort() {
        return drmServer.getPort();
    }

    /**
     * Without a listener the exception is dropped.
     */
    private void notifyException(DWLiveException exception) {
        if (listener != null) {
            listener.onException(exception);
        }
    }

    private void startPlayTimer() {
        // Any earlier timer is cancelled first so only one runs; the first tick comes after 10 ms
        // and then one every 1000 ms.
        stopPlayTimer();
        playTimer = new Timer();
        playTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (timerStopped.get()) {
                    return;
                }
                if (player != null && player.isPlaying() && docView != null) {
                    // Milliseconds are cut to whole seconds: 65400 ms gives 65. Ticks do nothing
                    // while paused or without a doc view.
                    long time = player.getCurrentPosition() / 1000;
                    updateDrawPosition(time);
                }
            }
        };
        playTimer.schedule(playTimerTask, 10, 1000);
        timerStopped.set(false);
    }

    private void stopPlayTimer() {
        // The flag is set before cancelling so a tick already running returns early.
        timerStopped.set(true);
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
    }

    /**
     * Synchronized so two calls cannot update previousPosition at the same time. Going back, for
     * example from 120 to 30, resets the page data before drawing; the document is drawn only when
     * time is above 0, and the whiteboard uses the handler's current page.
     */
    private synchronized void updateDrawPosition(long time) {
        // 进度回退时重置文档信息
        if (previousPosition > time) {
            ELog.e(TAG, "previousPosition > time, reset draw info");
            resetDrawInfo();
        }
        //处理文档
        if (pageInfoHandler != null && time > 0) {
            pageInfoHandler.showDocDraw(time);
        }
        //白板
        if (drawInterface != null && pageInfoHandler != null) {
            ReplayPageChange pageChange = (ReplayPageChange) pageInfoHandler.getCurrentPageChange();
            drawInterface.showDocDraw(docView, time, pageChange, encryptedRecordId);
        }
        previousPosition = time;
    }

    public ReplayLiveInfo getReplayLiveInfo() {
        return replayLiveInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public Viewer getViewer() {
        return viewer;
    }

    /**
     * 修改白板画布背景颜色
     *
     * @param hexColor
     */
    public void changeDocBackgroundColor(String hexColor) {
        // Does nothing until a doc view is set.
        if (docView != null) {
            docView.changeBackgroundColor(hexColor);
        }
    }

    public void setDocScaleType(DocView.ScaleType scaleType) {
        // Applies only once initPageInfo has created the page handler, which happens in document
        // mode.
        if (pageInfoHandler != null) {
            pageInfoHandler.setDocScaleType(scaleType);
        }
    }

    /**
     * 切换线路，数值代表第几条（从0开始）
     * * @param lineNum             切换的线路号 从 0 开始
     * * @param lineSwitchListener 线路切换监听者
     */
    @Deprecated
    public void changeLineWithNum(int lineNum, ReplayLineSwitchListener lineSwitchListener) {
        // A call within 3000 ms of the last accepted change gets -2 with the current line.
        if (System.currentTimeMillis() - lastLineChangeTime <= 3000) {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-2, lineParams.getLineNum());
            }
            return;
        }
        // A line index outside the video list gets -1 with the current line.
        if (replayUrlInfo != null && lineNum > replayUrlInfo.videoSecureUrls.size() - 1 || lineNum < 0) {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
            }
            return;
        }
        // Forces video playback and restarts at the current position on the chosen line;
        // switchLine is false so the index is used as given, and -1 is returned when there is no
        // player.
        lineParams.setLineNum(lineNum);
        if (player != null) {
            playVideo = true;
            lastPosition = player.getCurrentPosition();
            player.release();
            player.resetState();
            player.setSeekPosition(lastPosition);
            preparePlayer(true, false);
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(0, lineParams.getLineNum());
            }
        } else {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
            }
        }
    }

    /**
     * 切换线路，传入ReplayLineConfig对象，支持设置是否禁用视频和切换线路号
     */
    public void changeLineWithPlayParameter(ReplayLineConfig playParameter, ReplayLineSwitchListener lineSwitchListener) {
        // Same 3000 ms window as changeLineWithNum, answering -2.
        if (System.currentTimeMillis() - lastLineChangeTime <= 3000) {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-2, lineParams.getLineNum());
            }
            return;
        }
        // Without addresses or a config the answer is -1 with the current line.
        if (replayUrlInfo == null) {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
            }
            return;
        }
        if (playParameter == null) {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
            }
            return;
        }
        if (playParameter.isDisableVideo()) {
            if (playParameter.getReplayLineConfig().getLineNum() > replayUrlInfo.audioSecureUrls.size() - 1 || playParameter.getReplayLineConfig().getLineNum() < 0) {
                if (lineSwitchListener != null) {
                    lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
                }
                return;
            }
        } else {
            if (playParameter.getReplayLineConfig().getLineNum() > replayUrlInfo.videoSecureUrls.size() - 1 || playParameter.getReplayLineConfig().getLineNum() < 0) {
                if (lineSwitchListener != null) {
                    lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
                }
                return;
            }
        }
        // The time is recorded once the checks pass, even if there is no player and the call then
        // answers -1.
        lastLineChangeTime = System.currentTimeMillis();
        lineParams.setLineNum(playParameter.getReplayLineConfig().getLineNum());
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.release();
            player.resetState();
            player.setSeekPosition(lastPosition);
            // playVideo is set before preparePlayer so it picks the matching list; switchLine
            // false keeps the chosen index.
            playVideo = !playParameter.isDisableVideo();
            preparePlayer(true, false);
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(0, lineParams.getLineNum());
            }
        } else {
            if (lineSwitchListener != null) {
                lineSwitchListener.onChangeLine(-1, lineParams.getLineNum());
            }
        }
    }

    /**
     * 设置replay相关参数，并设置DWReplayPlayer
     *
     * @param listener
     * @param context
     * @param player
     */
    public void setReplayParams(DWLiveReplayListener listener, Context context, DWReplayPlayer player, DocView docView) {
        // context must not be null because its application context is taken; the doc view is set
        // only when given and loads only after login.
        setReplayParams(listener, context.getApplicationContext());
        if (docView != null) {
            setReplayDocView(docView);
        }
        if (player != null) {
            setReplayPlayer(player);
            // Reporting is switched on again, as setReplayPlayer already does.
            player.setReportEnabled(true);
        }
    }

    /**
     * 检查文档页面显示模式。返回TRUE则代表fitWidth
     *
     * @return
     */
    public boolean isDocFitWidth() {
        // Display mode 2 means fit to width; false before login.
        if (roomInfo == null) {
            return false;
        }
        return roomInfo.getDocumentDisplayMode() == 2;
    }

    public void docApplyNewConfig(Configuration newConfig) {
        // Configuration changes reach the doc view only in the pdfView "1" mode.
        if (docView != null && templateInfo != null) {
            String pdfView = templateInfo.getPdfView();
            if ("1".equals(pdfView)) {
                docView.onConfigurationChanged(newConfig);
            }
        }
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    /**
     * 获取练习信息
     *
     * @param callback
     */
    public void getPracticeInformation(final String practiceId, final PracticeCallback callback) {
        // A null callback means no request is made at all.
        if (callback == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("practiceId", practiceId);
                    map.put("sessionId", sessionId);
                    String query = HttpUtil.createQueryString(map);
                    // Blocking request on a worker thread with a 5000 ms timeout; a null response
                    // returns without calling the callback.
                    String result = DWHttpRequest.retrieve(HttpUtil.getUrl(
                            "https://practice.example/api/practice/info", true) + "?" + query, 5000, "sessionId=" +
                            sessionId + " practiceId:" + practiceId);
                    if (result == null) {
                        return;
                    }
                    JSONObject jObject = new JSONObject(result);
                    boolean isSuccess = jObject.getBoolean("success");
                    if (isSuccess) {
                        // datas is read as a string and parsed again; the callback runs only when
                        // isExist is 1.
                        String datas = jObject.getString("datas");
                        try {
                            JSONObject obj = new JSONObject(datas);
                            if (obj.getInt("isExist") == 1) {
                                JSONObject practice = obj.getJSONObject("practice");
                                PracticeInfo info = new PracticeInfo(practice);
                                callback.onPracticeInfo(info);
                            }
                        } catch (NullPointerException e) {
                            // A NullPointerException while reading the practice is caught and
                            // logged with the room id, the user id and the raw data.
                            ELog.e(TAG, "房间号 = " + DWLiveReplay.getInstance().getRoomInfo().getId() + "用户id = " + DWLiveReplay.getInstance().userId + "服务器返回的数据 = " + datas + "\n" + e.toString());
                        }
                    }
                } catch (JSONException e) {
                    ELog.e(TAG, "getPracticeInformation:" + e.toString());
                }
                ThreadPoolManager.getInstance().cancel(this);
            }
        });
    }
}
