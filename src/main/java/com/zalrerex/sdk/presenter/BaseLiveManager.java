/*
 * Runs one live session from setup to teardown. init() builds the command parsers, the live
 * command dispatcher and the presenters, so it must run before initLive(), which needs the
 * liveInitModel that init() creates. initLive() fetches the init data and copies room and user
 * values into the static MtConfig fields. It then connects the socket from those values and calls
 * the subclass hook onInitComplete. After that, traffic goes through the shared SocketManager via
 * on/off/emit. reset() disconnects and clears per-session state but keeps the presenters, while
 * release() also destroys the presenters and dispatcher.
 */
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrerex.media.player.util.UserAgentUtil;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.consts.MtConsts;
import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtDispatchChatMessageListener;
import com.zalrerex.sdk.event.HtMessageListener;
import com.zalrerex.sdk.event.HtVoteListener;
import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.event.OnMemberForceoutListener;
import com.zalrerex.sdk.event.OnMemberKickListener;
import com.zalrerex.sdk.event.OnSocketConnectListener;
import com.zalrerex.sdk.http.BroadcastApi;
import com.zalrerex.sdk.http.HttpCallback;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.zalrerex.sdk.model.GetCommandModel;
import com.zalrerex.sdk.model.LiveInitModel;
import com.zalrerex.sdk.module.ExtBean;
import com.zalrerex.sdk.module.InitDataBean;
import com.zalrerex.sdk.module.LiveInitInfo;
import com.zalrerex.sdk.module.ModuleConfig;
import com.zalrerex.sdk.module.ModuleConfigHelper;
import com.zalrerex.sdk.module.RoomInfo;
import com.zalrerex.sdk.presenter.live.ChatPresenterImpl;
import com.zalrerex.sdk.presenter.live.LiveCmdDispatcher;
import com.zalrerex.sdk.presenter.live.MemberPresenterImpl;
import com.zalrerex.sdk.presenter.live.QuestionPresenterImpl;
import com.zalrerex.sdk.presenter.live.VotePresenterImpl;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;
import com.zalrerex.utils.StringUtil;
import com.zalrerex.whiteboard.config.WBConfig;
import com.zalrerex.whiteboard.util.DrawableIDGenerateTool;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播流程管理
 *
 */
public abstract class BaseLiveManager {
    public Context context;
    /**
     * Built in init() from the operators dispatcher and both parsers; it receives the start step
     * commands and the paged command lists.
     */
    public LiveCmdDispatcher liveCmdDispatcher;
    public ChatPresenterImpl chatPresenter; //聊天
    public QuestionPresenterImpl questionPresenter; // 问答
    public VideoWhiteboardCmdPresenterImpl videoWhiteboardCmdPresenter;//视频白板指令
    public MemberPresenterImpl memberPresenter; //成员
    public VotePresenterImpl votePresenter; //投票

    /**
     * 聊天互动指令分发器
     */
    public LiveOperatorsDispatcher operatorsDispatcher;//互动分发器
    /**
     * Each parser wraps the dispatcher of the same kind passed to init(), so commands parsed here
     * reach the UI through those dispatchers.
     */
    public VideoCmdParser videoCmdParser;
    public WhiteboardCmdParser whiteboardCmdParser;
    public WhiteboardDispatcher whiteboardDispatcher;
    public VideoDispatcher videoDispatcher;

    public LiveInitModel liveInitModel;
    public GetCommandModel getCommandModel;

    public LiveInitInfo initInfo;
    public String liveId;
    /**
     * initLive() and reset() set this back to "wait". A 1262 failure whose data action is "stop"
     * sets it to "stop", and liveStart/liveStop change it at runtime.
     */
    public String initLiveStatus = "wait";//初始化直播状态，wait:未开始，start:直播中，stop:已结束
    public RoomInfo roomInfo;
    public SocketManager socketManager;
    public boolean isReload = false;//是否重连

    /**
     * Keeps only the application context, so the manager, which outlives screens, does not hold a
     * reference to the Activity passed in.
     */
    public BaseLiveManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(WhiteboardDispatcher whiteboardDispatcher, VideoDispatcher videoDispatcher, LiveOperatorsDispatcher operatorsDispatcher) {
        ZalreRexLogger.i("初始化LiveManager");
        this.operatorsDispatcher = operatorsDispatcher;
        this.whiteboardDispatcher = whiteboardDispatcher;
        this.videoDispatcher = videoDispatcher;
        // The parsers must exist before liveCmdDispatcher is built, because its constructor
        // receives them.
        this.videoCmdParser = new VideoCmdParser(videoDispatcher);
        this.whiteboardCmdParser = new WhiteboardCmdParser(whiteboardDispatcher);
        this.liveCmdDispatcher = new LiveCmdDispatcher(operatorsDispatcher, videoCmdParser, whiteboardCmdParser);
        this.liveInitModel = new LiveInitModel();
        this.getCommandModel = new GetCommandModel();

        // Runs last because videoWhiteboardCmdPresenter is constructed with liveCmdDispatcher,
        // which is only assigned just above.
        initPresenters();
    }

    public void initPresenters() {
        ZalreRexLogger.i("初始化socket广播监听");
        // SocketManager is a process-wide singleton, so listeners and connection state are shared
        // by every manager instance.
        this.socketManager = SocketManager.getInstance();
        this.chatPresenter = new ChatPresenterImpl(context);
        this.questionPresenter = new QuestionPresenterImpl();
        this.memberPresenter = new MemberPresenterImpl(context);
        this.videoWhiteboardCmdPresenter = new VideoWhiteboardCmdPresenterImpl(liveCmdDispatcher);
        this.votePresenter = new VotePresenterImpl(context);
    }
    /**
     * Called from onInitSuccess after connectSocket has started connecting, so initInfo, roomInfo
     * and the MtConfig user fields are already filled when this runs.
     */
    public abstract void onInitComplete() throws IllegalAccessException;

    /**
     * 直播已开始时，把初始数据中的step指令交给指令分发器
     */
    public final void dispatchStartCommand() throws IllegalAccessException {
        // initInfo must already be set, as onInitSuccess does before onInitComplete, or this line
        // fails on null.
        InitDataBean initData = initInfo.getInitData();
        if (initData == null) {
            return;
        }
        if (TextUtils.equals("start", initData.getAction())) {
            ZalreRexLogger.i("发送开始直播指令");
            // Reads the command strings by reflection. Every declared field whose name contains
            // the case-sensitive text "step", such as "step1", is read as a String and dispatched
            // in the order getDeclaredFields returns.
            Field[] declaredFields = initData.getClass().getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                Field field = declaredFields[i];
                field.setAccessible(true);
                if (field.getName().contains("step")) {
                    String cmd = (String) field.get(initData);
                    if (!TextUtils.isEmpty(cmd)) {
                        // Before dispatch, the "hd" flag inside the command JSON is rewritten from
                        // "f" to "t".
                        if (cmd.contains("\"hd\":\"f\"")) {
                            cmd = cmd.replace("\"hd\":\"f\"", "\"hd\":\"t\"");
                        }
                        liveCmdDispatcher.receiverCmd(cmd, false, false);
                    }
                }
            }
        }
    }

    public void initLive(String liveId) {
        ZalreRexLogger.i("直播初始化，请求数据");
        this.liveId = liveId;
        // Status returns to "wait" for every new request, so a status left over from an earlier
        // live does not survive a reload.
        initLiveStatus = "wait";
        liveInitModel.init(liveId, new LiveInitModel.OnLiveInitCallback() {
            @Override
            public void onInitSuccess(LiveInitInfo liveInitInfo) throws IllegalAccessException {
                ZalreRexLogger.i("加载直播数据成功");
                initInfo = liveInitInfo;
                // The same RoomInfo object is kept here and in MtConfig.roomInfoBean, so edits
                // through setLiveTitle or resetStartTime are seen by both.
                roomInfo = MtConfig.roomInfoBean = liveInitInfo.getRoomInfo();
                WBConfig.hostGroup = MtConfig.hostGroup = liveInitInfo.getHostGroup();
                BroadcastApi.setHostGroup(liveInitInfo.getHostGroup());
                // Concatenating with "" turns the room id into the String that MtConfig.rid holds.
                MtConfig.rid = roomInfo.getUser().getRoomid() + "";
                MtConfig.pid = roomInfo.getUser().getPid();
                MtConfig.xid = roomInfo.getUser().getXid();
                MtConfig.uid = roomInfo.getUser().getUid();
                MtConfig.sessionid = roomInfo.getUser().getSessionid();
                ExtBean extBean = liveInitInfo.getExt();
                if (extBean != null) {
                    MtConfig.avatarHost = extBean.getAvatarHost();
                    MtConfig.defaultAvatar = extBean.getDefaultAvatar();
                }

                // connectSocket reads MtConfig.sessionid and MtConfig.xid, so it must come after
                // the assignments above.
                connectSocket(BaseLiveManager.this, liveInitInfo);
                onInitComplete();
            }

            @Override
            public void onInitFail(int code, String msg) {
                // A 1262 code with a JSON body is read as structured data. For example,
                // {"msg":"x","data":{"action":"stop"}} sets the status to "stop" and reports
                // onInitSuccess, so an ended live still opens. Any other action reports onInitFail
                // with "x", or with the default text when "msg" is absent.
                if (code == 1262 && StringUtil.isJson(msg)) {
                    //data中action为stop时表示直播已结束
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String errorMsg = jsonObject.optString("msg", "数据加载失败");
                        if (dataJson != null) {
                            String action = dataJson.optString("action");

                            if ("stop".equals(action)) {
                                initLiveStatus = action;
                                if (operatorsDispatcher != null) {
                                    operatorsDispatcher.onInitSuccess();
                                }
                                return;
                            }
                        }

                        if (operatorsDispatcher != null) {
                            operatorsDispatcher.onInitFail(errorMsg);
                        }
                    } catch (JSONException e) {
                        // A body that StringUtil accepted but JSONObject cannot parse is reported
                        // with the generic failure text.
                        e.printStackTrace();
                        if (operatorsDispatcher != null) {
                            operatorsDispatcher.onInitFail("数据加载失败");
                        }
                    }

                    return;
                }

                // Every other failure is logged and the raw msg is forwarded unchanged.
                ZalreRexLogger.i(String.format("加载直播数据失败，code:%d,msg:%s", code, msg));

                if (operatorsDispatcher != null) {
                    operatorsDispatcher.onInitFail(msg);
                }
            }
        });
    }

    /**
     * 开始连接直播服务
     *
     * @param baseLiveManager
     * @param liveInitInfo
     */
    public static void connectSocket(BaseLiveManager baseLiveManager, LiveInitInfo liveInitInfo) {
        ZalreRexLogger.i("初始化socket");
        baseLiveManager.initInfo = liveInitInfo;

        // The session id and xid come from MtConfig, which onInitSuccess fills before calling
        // this.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", MtConfig.sessionid);
        params.put("xid", MtConfig.xid);

        SocketManager socketManager = baseLiveManager.socketManager;
        socketManager.init(baseLiveManager.liveId, params, liveInitInfo.getWebsocket());
        socketManager.setUserAgent(UserAgentUtil.getUserAgent(baseLiveManager.context));
        socketManager.setMaxResetCount(4);
        socketManager.connect();
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * 添加socket连接状态监听
     * @param listener
     */
    public void addOnSocketConnectionListener(OnSocketConnectListener listener){
        // These listener helpers do nothing until initPresenters has assigned socketManager.
        if (socketManager != null) {
            socketManager.addOnConnectionListener(listener);
        }
    }

    public void clearOnSocketConnectionListener(){
        if (socketManager != null) {
            socketManager.clearOnConnectionListener();
        }
    }

    public void removeOnSocketConnectionListener(OnSocketConnectListener listener){
        if (socketManager != null) {
            socketManager.removeOnConnectionListener(listener);
        }
    }

    /**
     * 清空数据，初始化变量
     */
    public void reset() {
        isReload = false;
        initLiveStatus = "wait";
        initInfo = null;

        // Restores the shared channel constant to its default so the next session starts from it.
        MtConsts.CHANNEL = MtConsts.DEFAULT;

        socketDisconntect();

        if (liveCmdDispatcher != null) {
            liveCmdDispatcher.reset();
        }
    }

    /**
     * socket断开连接
     */
    public void socketDisconntect() {
        if (socketManager != null) {
            socketManager.disConnect();
        }
    }

    /**
     * 取消所有广播监听
     */
    public void off() {
        if (socketManager != null) {
            socketManager.off();
        }
    }

    /**
     * 取消某个事件的广播监听
     * @param emitName 监听事件名称
     */
    public void off(String emitName) {
        if (socketManager != null) {
            socketManager.off(emitName);
        }
    }

    /**
     * 取消某个事件的指定广播监听
     * @param emitName 监听事件名称
     * @param listener 广播消息回调
     */
    public void off(String emitName, Emitter.Listener listener) {
        if (socketManager != null) {
            socketManager.off(emitName, listener);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // reset() runs first so the socket is disconnected and the dispatcher reset before
        // anything is released. init() must have run, because the presenters and liveCmdDispatcher
        // below are used without null checks.
        reset();

        DrawableIDGenerateTool.release();

        if (socketManager != null) {
            socketManager.release();
        }
        chatPresenter.destroy();
        memberPresenter.destroy();
        votePresenter.destroy();
        videoWhiteboardCmdPresenter.destroy();
        liveCmdDispatcher.release();
    }

    /**
     * 开启监听广播
     * @param emitName 监听事件名称
     * @param listener 广播消息回调
     */
    @Deprecated
    public void on(final String emitName, final HtMessageListener listener) {
        if (socketManager == null) {
            return;
        }
        socketManager.on(emitName, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Events without arguments are ignored, and so are null entries inside the loop.
                if (args == null || args.length == 0) {
                    return;
                }
                if (listener != null) {
                    for (int i = 0; i < args.length; i++) {
                        final JSONObject jsonObject = (JSONObject) args[i];
                        if (jsonObject != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.receiveBroadcast(jsonObject);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 开启监听广播
     *
     * @param emitName 监听事件名称
     * @param listener 广播消息回调
     */
    public void on(final String emitName, final Emitter.Listener listener) {
        if (socketManager == null) {
            return;
        }
        socketManager.on(emitName, listener);
    }

    /**
     * 发送广播
     * @param emitName
     * @param msg
     * @param callback
     */
    public void emit(String emitName, String msg, Callback callback) {
        // Validation comes before any sending. An empty message fails with "消息不能为空", and a missing
        // or disconnected socket fails with "服务未连接", in each case only when a callback is given.
        try {
            if (TextUtils.isEmpty(msg) && callback != null) {
                callback.failed("消息不能为空");
                return;
            }

            if ((socketManager == null || !socketManager.connected()) && callback != null) {
                callback.failed("服务未连接");
                return;
            }

            // A JSON string goes to the JSONObject overload. Plain text such as "hello" goes to
            // chatPresenter for "chat:send" or questionPresenter for "question:ask". Other event
            // names with plain text send nothing and call no callback.
            if (StringUtil.isJson(msg)) {
                emit(emitName, new JSONObject(msg), callback);
            } else {
                if ("chat:send".equals(emitName) && chatPresenter != null) {
                    chatPresenter.sendMessage(msg, callback);
                } else if ("question:ask".equals(emitName) && questionPresenter != null) {
                    questionPresenter.send(msg, callback);
                }
            }
        } catch (Throwable throwable) {
            // Any exception, including a JSON parse error, is printed and reported through
            // callback.failed with its message.
            throwable.printStackTrace();
            if (callback != null) {
                callback.failed(throwable.getMessage());
            }
        }
    }

    /**
     * 发送广播
     * @param emitName 广播事件名称
     * @param jsonObject 发送消息内容
     * @param callback 广播消息回调
     *      sign:in校验错误时直接回调失败
     */
    public void emit(String emitName, JSONObject jsonObject, Callback callback) {
        // "sign:in" is not sent over the socket: it becomes an HTTP sign-in request whose result
        // is fed through a local Ack. Every other event is emitted on the socket, and the first
        // ack argument is passed to callback.success.
        if (socketManager == null && callback != null) {
            callback.failed("服务未连接");
            return;
        }

        try {
            if ("sign:in".equals(emitName)) {
                //签到通过http请求校验
                final Ack ack = new Ack() {
                    @Override
                    public void call(Object... objects) {
                        if (callback == null) {
                            return;
                        }
                        if (objects != null && objects.length >= 0) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (objects.length == 1 && objects[0] instanceof JSONObject) {
                                        JSONObject jsonObject = (JSONObject) objects[0];
                                        int code = jsonObject.optInt("code");
                                        if (code == -1000 || code == -1001) {
                                            String errorMsg = jsonObject.optString("msg", "emit failed");
                                            callback.failed(errorMsg);
                                            return;
                                        }
                                    }
                                    callback.success(objects[0]);
                                }
                            });
                        }
                    }
                };
                JSONObject signJson = null;
                Ack ackCall = null;
                // Sorts the two values by type, so ackCall receives the Ack above and signJson
                // receives the caller's JSON.
                for (Object object : new Object[]{jsonObject, ack}) {
                    if (object instanceof Ack) {
                        ackCall = (Ack) object;
                    } else {
                        signJson = (JSONObject) object;
                    }
                }

                // A non-empty sign_id is required. For example, {"sign_id":"abc"} issues the HTTP
                // request for liveId and "abc".
                if (signJson != null && !TextUtils.isEmpty(signJson.optString("sign_id"))) {
                    String signId = signJson.optString("sign_id");
                    final Ack finalAckCall = ackCall;
                    // The HTTP body is parsed as JSON and passed to the Ack. A body that fails to
                    // read or parse is logged and reported as an HTTP error.
                    BroadcastApi.signIn(liveId, signId, new HttpCallback<ResponseBody>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // HTTP errors are wrapped as code -1000 with the exception message, so
                            // the Ack above reports them through callback.failed.
                            JSONObject errorJson = new JSONObject();
                            try {
                                errorJson.put("code", -1000);
                                errorJson.put("msg", throwable.getMessage());
                                if (finalAckCall != null) {
                                    finalAckCall.call(errorJson);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(ResponseBody response) {
                            try {
                                // ResponseBody.string() reads the whole body; it is parsed as a
                                // JSON object and forwarded as a success.
                                String body = response.string();
                                JSONObject jsonObject = new JSONObject(body);
                                if (finalAckCall != null) {
                                    finalAckCall.call(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(e);
                            }
                        }
                    });
                    return;
                }

                // Without a sign_id, a local -1001 result makes the callback fail with "sign id is
                // null", and no request is sent.
                if (ackCall != null) {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("code", -1001);
                    errorJson.put("msg", "sign id is null");
                    ackCall.call(errorJson);
                }
                return;
            }

            // An ack with no arguments calls neither success nor failed.
            socketManager.emit(emitName, jsonObject, new Ack() {
                @Override
                public void call(Object... objects) {
                    if (callback == null) {
                        return;
                    }
                    if (objects != null && objects.length > 0) {
                        callback.success(objects[0]);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null) {
                callback.failed(throwable.getMessage());
            }
        }
    }

    /**
     * 重置直播时长
     */
    public void resetDurationTime() {
        // Only affects loaded init data; does nothing before initLive succeeds or after reset().
        if (initInfo != null) {
            initInfo.setDuration(0);
        }
    }

    /**
     * 重置开始时间
     */
    public void resetStartTime() {
        if (getRoomInfo() == null) {
            return;
        }
        getRoomInfo().setStartTime(0);
    }

    /**
     * 直播结束
     */
    public void liveStop() {
        // Clearing the start time makes getCurrentPlayTotalTime return 0 from now on; the status
        // then becomes "stop".
        resetDurationTime();
        resetStartTime();

        setInitLiveStatus("stop");
    }

    /**
     * 直播开始
     */
    public void liveStart() {
        // Only the status changes; the duration and start time are left as they are.
        setInitLiveStatus("start");
    }

    /**
     * 获取直播initLiveStatus
     *
     * @return
     */
    public String getInitLiveStatus() {
        return initLiveStatus;
    }

    /**
     * 设置直播initLiveStatus
     *
     * @param initLiveStatus
     */
    public void setInitLiveStatus(String initLiveStatus) {
        this.initLiveStatus = initLiveStatus;
    }

    /**
     * 设置直播标题
     *
     * @param title
     */
    public void setLiveTitle(String title) {
        if (roomInfo != null) {
            roomInfo.setLiveTitle(title);
        }
    }

    /**
     * 获取模块配置，返回ModuleConfig实例
     *
     * @return
     * @deprecated 请使用 {@link #getModuleConfigHelper()}
     */
    @Deprecated
    public ModuleConfig getModuleConfig() {
        // Both module config getters return null until init data is loaded and again after reset()
        // clears initInfo.
        if (initInfo != null) {
            return initInfo.getModuleConfig();
        }
        return null;
    }

    /**
     * 获取模块配置，返回ModuleConfigHelper实例
     *
     * @return
     */
    public ModuleConfigHelper getModuleConfigHelper() {
        if (initInfo != null) {
            return initInfo.getModuleConfigHelper();
        }
        return null;
    }

    /**
     * 有序的聊天列表数据加载
     * @param mid 每次返回起始的mid值
     */
    public void getPageCommand(int mid) {
        // Requests one page of commands with MtConfig.token, starting at the given mid. A
        // non-empty result is sent through the same dispatcher as the start commands, while an
        // empty result is ignored.
        if(getCommandModel == null){
            return;
        }
        getCommandModel.getCommand(MtConfig.token, mid, new GetCommandModel.GetCommandListener() {
            @Override
            public void getCommandSuccess(String msgList) {
                if(liveCmdDispatcher != null) {
                    if (!TextUtils.isEmpty(msgList)) {
                        liveCmdDispatcher.receiverCmd(msgList, false, false);
                    }
                }
            }

            @Override
            public void getCommandError(int code, String msg) {

            }
        });
    }

    /**
     * 发起投票
     * @param voteId 投票ID
     * @param optionId 投票Ids
     * @param callback 投票回调
     */
    public void vote(String voteId, String optionId, Callback callback) {
        // The vote and detail requests carry the current liveId. Before init() they do nothing and
        // the callback is never called.
        if(votePresenter != null){
            votePresenter.vote(voteId, optionId, liveId, callback);
        }
    }

    /**
     * 查看投票详情
     * @param voteId
     * @param callback
     */
    public void getVoteDetail(String voteId, Callback callback) {
        if(votePresenter != null){
            votePresenter.getVoteDetail(voteId, liveId, callback);
        }
    }

    /**
     * 设置投票监听，获取发起投票内容
     * @param voteListener
     */
    public void setOnDispatchVoteListener(HtVoteListener voteListener){
        if(votePresenter != null){
            votePresenter.setHtVoteListener(voteListener);
        }
    }

    /**
     * 设置聊天监听，获取外部聊天消息
     * @param chatListener
     */
    public void setOnDispatchChatListener(HtDispatchChatMessageListener chatListener){
        if(chatPresenter != null){
            chatPresenter.setOnDispatchChatListener(chatListener);
        }
    }

    /**
     * Returns (now − start) × 1000. For example, a now time of 100 and a start time of 40 give
     * 60000.
     */
    public long getCurrentPlayTotalTime() {
        if (getRoomInfo() == null) {
            return 0;
        }

        long totalTime = getRoomInfo().getNowTime();
        long startTime = getRoomInfo().getStartTime();
        // A start time of 0, as set by resetStartTime and liveStop, makes the result 0 instead of
        // a large value based on the raw now time.
        if (startTime == 0) {
            return 0;
        }
        return (totalTime - startTime) * 1000;
    }

    /**
     * 设置被踢出监听
     * @param kickListener
     */
    public void setOnMemberKickListener(OnMemberKickListener kickListener) {
        // Like the vote and chat setters, the member listener setters are ignored until the
        // presenters exist.
        if(memberPresenter != null){
            memberPresenter.setOnMemberKickListener(kickListener);
        }
    }

    /**
     * 设置强制退出监听
     * @param forceoutListener
     */
    public void setOnMemberForceoutListener(OnMemberForceoutListener forceoutListener) {
        if (memberPresenter != null) {
            memberPresenter.setOnMemberForceoutListener(forceoutListener);
        }
    }
}
