/*
 * Routes lottery, vote, roll-call and prize socket events to DWLiveListener callbacks, and sends
 * the viewer's vote and roll-call answers back. start_vote and start_rollcall events store their
 * ids and publisher ids in fields, and sendVoteResult and sendRollCall later echo those fields. So
 * one instance must both register those listeners and send the replies, and each reply carries the
 * ids of the latest start event. Lottery create, cancel and complete events become LotteryAction
 * objects tagged with status 0, 1 or 2. When isLotteryRepetition is on, each action is compared
 * with the last one kept in DWLive's config and forwarded only if it differs. Completion first
 * runs an HTTP query for the viewer's own result on a thread pool.
 */
package com.bokecc.sdk.mobile.live.socket;

import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sdk.mobile.live.DWHttpRequest;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.URLConstant;
import com.bokecc.sdk.mobile.live.logging.ELog;
import com.bokecc.sdk.mobile.live.pojo.LotteryAction;
import com.bokecc.sdk.mobile.live.pojo.LotteryWinInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.util.ThreadPoolManager;
import com.bokecc.socket.client.Socket;
import com.bokecc.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其它事件消息
 *
 *
 */
public final class SocketEventHandler {

    /**
     * Set by each start_vote event and read by both sendVoteResult overloads; null until the first
     * start_vote arrives.
     */
    private String voteId;
    private String votePublisherId;

    /**
     * Set by each start_rollcall event and read by sendRollCall; null until the first
     * start_rollcall arrives.
     */
    private String rollcallId;
    private String rollcallPublisherId;

    // 抽奖取消监听
    public void registLotteryCancelListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.LOTTERY_CANCEL, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Stays null if parsing fails, and the null check below then ends the handler
                // without a callback.
                LotteryAction lotteryAction = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    lotteryAction = new LotteryAction(jsonObject);
                    // Status 1 marks a cancelled lottery. Create uses 0 and complete uses 2, and
                    // the repetition check below compares these values.
                    lotteryAction.setLotteryStatus(1);
                    lotteryAction.setHaveLottery(true);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }
                if (listener == null || lotteryAction == null) {
                    return;
                }
                // With repetition filtering off, every parsed action is forwarded. With it on, the
                // action is stored and forwarded only if no action is stored, or the stored id is
                // empty, or the ids differ, or the statuses differ. Example: a create for lottery
                // A (status 0) is stored and forwarded. A second create for A is dropped. A later
                // cancel for A (status 1) differs in status, so it is forwarded.
                if (!DWLive.getInstance().dwLiveConfig.isLotteryRepetition) {
                    listener.onLottery(lotteryAction);
                } else {
                    if (DWLive.getInstance().dwLiveConfig.lotteryAction == null || TextUtils
                            .isEmpty(DWLive.getInstance().dwLiveConfig.lotteryAction.getLotteryId()) || !DWLive.getInstance().dwLiveConfig.
                            lotteryAction.getLotteryId().equals(lotteryAction.getLotteryId()) || DWLive.getInstance().dwLiveConfig.
                            lotteryAction.getLotteryStatus() != lotteryAction.getLotteryStatus()) {

                        DWLive.getInstance().dwLiveConfig.lotteryAction = lotteryAction;
                        listener.onLottery(lotteryAction);
                    }
                }
            }
        });
    }

    // 开奖完成监听，随后查询本人的中奖信息
    public void registLotteryCompleteListener(final DWLiveListener listener, Socket socket, final String userId) {
        // The user id is kept in a field for the background query. It is stored even when the null
        // check below ends registration.
        accountId = userId;
        if (listener == null || socket == null) {
            return;
        }

        socket.on(SocketEventString.LOTTERY_COMPLETE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    final LotteryAction lotteryAction = new LotteryAction(jsonObject);
                    // Status 2 marks completion. This action is delivered only after the win-info
                    // query below finishes.
                    lotteryAction.setLotteryStatus(2);

                    // The roomId and lotteryId fields change only when the payload carries them;
                    // otherwise the values from an earlier completion event are reused.
                    if (jsonObject.has("roomId")) {
                        roomId = jsonObject.getString("roomId");
                    }
                    if (jsonObject.has("lotteryId")) {
                        lotteryId = jsonObject.getString("lotteryId");
                    }
                    // Copies are taken so the query uses this event's ids even if another
                    // completion event overwrites the fields before the task runs. accountId is
                    // not copied and is read when the task runs.
                    final String queryRoomId = roomId;
                    final String queryLotteryId = lotteryId;

                    // The HTTP query and the onLottery callback both run on a ThreadPoolManager
                    // thread, after this handler has returned.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("accountId", accountId);

                            params.put("roomId", queryRoomId);
                            params.put("lotteryId", queryLotteryId);
                            // Example: accountId u1, roomId r1 and lotteryId l1 give the
                            // get_lottery_own URL, then "?", then HttpUtil's query string built
                            // from those three pairs, in HashMap iteration order.
                            String url = URLConstant.get_lottery_own + "?" + HttpUtil.createQueryString(params);
                            ELog.d("SocketEventHandler", "start lottery own");

                            // Without a current viewer there is no key for the request header, so
                            // the task ends with no callback.
                            if (DWLive.getInstance().getViewer() == null) {
                                return;
                            }
                            String result = DWHttpRequest.retrieveHeader(url, DWLive.getInstance()
                                    .getViewer().getKey());
                            ELog.d("SocketEventHandler", "end  lottery own:" + result);

                            JSONObject resultObject = null;
                            LotteryWinInfo lotteryWinInfo = null;
                            try {
                                resultObject = new JSONObject(result);

                                boolean noError = false;
                                // A response with no success field, or with success false, ends
                                // the task with no onLottery call at all.
                                if (resultObject.has("success")) {
                                    noError = resultObject.getBoolean("success");
                                }

                                if (!noError) {
                                    return;
                                }

                                // A missing data field leaves lotteryWinInfo null, and the action
                                // is still delivered.
                                if (resultObject.has("data")) {
                                    JSONObject object = resultObject.getJSONObject("data");
                                    if (object == null) {
                                        return;
                                    }
                                    lotteryWinInfo = new LotteryWinInfo(object);
                                }

                            } catch (JSONException e) {
                                // After a parse error, processing continues with lotteryWinInfo
                                // still null, so a malformed response still reaches onLottery with
                                // no win info.
                                ELog.d("SocketEventHandler", String.format("query lottery error:%s", result));
                            }
                            lotteryAction.setLotteryWinInfo(lotteryWinInfo);

                            lotteryAction.setHaveLottery(true);
                            if (listener == null || lotteryAction == null) {
                                return;
                            }
                            // Same repetition check as in the create and cancel handlers, applied
                            // here only after the query.
                            if (!DWLive.getInstance().dwLiveConfig.isLotteryRepetition) {
                                listener.onLottery(lotteryAction);
                            } else {
                                if (DWLive.getInstance().dwLiveConfig.lotteryAction == null || TextUtils
                                        .isEmpty(DWLive.getInstance().dwLiveConfig.lotteryAction.getLotteryId()) || !DWLive.getInstance().dwLiveConfig.
                                        lotteryAction.getLotteryId().equals(lotteryAction.getLotteryId()) || DWLive.getInstance().dwLiveConfig.lotteryAction.
                                        getLotteryStatus() != lotteryAction.getLotteryStatus()) {

                                    DWLive.getInstance().dwLiveConfig.lotteryAction = lotteryAction;
                                    listener.onLottery(lotteryAction);
                                }
                            }

                        }
                    });

                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }

            }
        });
    }

    // 奖品发放监听
    public void registPrizeSendListener(final DWLiveListener listener, Socket socket) {
        if (listener != null && socket != null) {
            socket.on(SocketEventString.PRIZE_SEND, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // viewerId, viewerName and type are all required; if any is missing, the
                        // event is dropped. The type value is passed through unchanged.
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        String uId = jsonObject.getString("viewerId");
                        String uName = jsonObject.getString("viewerName");
                        int prizeType = jsonObject.getInt("type");
                        listener.onPrizeSend(prizeType, uId, uName);
                    } catch (JSONException e) {
                        Log.e("SocketEventHandler", e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    // 点名监听
    public void registRollCallListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.START_ROLLCALL, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    // The ids are stored before the callback, so a sendRollCall made from inside
                    // onRollCall already sees them. If duration is missing, the previous ids stay
                    // in place.
                    int duration = jsonObject.getInt("duration");
                    rollcallId = jsonObject.getString("rollcallId");
                    rollcallPublisherId = jsonObject.getString("publisherId");
                    listener.onRollCall(duration);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }
            }
        });
    }

    // 发布抽奖信息
    public void registStartLotteryListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.START_LOTTERY, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    // Only the lottery id is forwarded. start_lottery builds no LotteryAction and
                    // skips the repetition check.
                    String lotteryId = jsonObject.getString("lotteryId");
                    listener.onStartLottery(lotteryId);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }

            }
        });
    }

    // 发布抽奖，lottery_create
    public void registStartNewLotteryListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.LOTTERY_CREATE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LotteryAction lotteryAction = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    lotteryAction = new LotteryAction(jsonObject);
                    // Status 0 marks a newly created lottery.
                    lotteryAction.setLotteryStatus(0);
                    lotteryAction.setHaveLottery(true);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }
                if (listener == null || lotteryAction == null) {
                    return;
                }
                if (!DWLive.getInstance().dwLiveConfig.isLotteryRepetition) {
                    listener.onLottery(lotteryAction);
                } else {
                    if (DWLive.getInstance().dwLiveConfig.lotteryAction == null || TextUtils
                            .isEmpty(DWLive.getInstance().dwLiveConfig.lotteryAction.getLotteryId()) || !DWLive.getInstance().dwLiveConfig.
                            lotteryAction.getLotteryId().equals(lotteryAction.getLotteryId()) || DWLive.getInstance().dwLiveConfig.lotteryAction.
                            getLotteryStatus() != lotteryAction.getLotteryStatus()) {

                        DWLive.getInstance().dwLiveConfig.lotteryAction = lotteryAction;
                        listener.onLottery(lotteryAction);
                    }
                }
            }
        });
    }

    // 发布投票信息监听
    public void registStartVoteListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.START_VOTE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());

                    // voteCount and voteType are read before the ids, so a payload missing either
                    // one leaves the previous vote's ids in place.
                    int voteCount = jsonObject.getInt("voteCount");
                    int voteType = jsonObject.getInt("voteType");
                    voteId = jsonObject.getString("voteId");
                    votePublisherId = jsonObject.getString("publisherId");
                    listener.onVoteStart(voteCount, voteType);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }
            }
        });
    }

    // 结束抽奖监听
    public void registStopLotteryListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }

        socket.on(SocketEventString.STOP_LOTTERY, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    String lotteryId = jsonObject.getString("lotteryId");
                    listener.onStopLottery(lotteryId);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }
            }
        });
    }

    // 投票结束监听
    public void registStopVoteListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.STOP_VOTE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload is ignored.
                listener.onVoteStop();
            }
        });
    }

    //投票结果监听
    public void registVoteResultListener(final DWLiveListener listener, Socket socket) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.VOTE_RESULT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    // The whole parsed payload is handed to the listener without interpretation.
                    listener.onVoteResult(jsonObject);
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }

            }
        });
    }

    // 中奖监听
    public void registWinLotteryListener(final DWLiveListener listener, Socket socket, final Viewer viewerInfo) {
        if (listener == null || socket == null) {
            return;
        }
        socket.on(SocketEventString.WIN_LOTTERY, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    // All five fields are required; a missing one drops the event before any
                    // callback.
                    int remainNum = jsonObject.getInt("remainNum");

                    String code = jsonObject.getString("lotteryCode");
                    String viewerId = jsonObject.getString("viewerId");
                    String viewerName = jsonObject.getString("viewerName");
                    String lotteryId = jsonObject.getString("lotteryId");
                    // When remainNum is above zero, onStartLottery fires again with the same
                    // lottery id before the result callback.
                    if (remainNum > 0) {
                        listener.onStartLottery(lotteryId);
                    }

                    // A win is reported only when both id and name match the Viewer passed at
                    // registration. Any other viewer gets false with a null code, but still
                    // receives the winner's name.
                    if (viewerInfo.getId().equals(viewerId)
                            && viewerInfo.getName().equals(viewerName)) {
                        listener.onLotteryResult(true, code, lotteryId, viewerName);
                    }else {
                        listener.onLotteryResult(false,null,lotteryId,viewerName);
                    }
                } catch (JSONException e) {
                    Log.e("SocketEventHandler", e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * accountId is set when the lottery-complete listener is registered. roomId and lotteryId are
     * overwritten by each lottery_complete payload that carries them, and a payload without them
     * keeps the earlier values. The background query uses the roomId and lotteryId values copied
     * when the event arrived.
     */
    private String accountId;
    private String roomId;
    private String lotteryId;

    /**
     * Answers the latest start_rollcall using the stored rollcallId and publisher id. Nothing is
     * sent while the socket is disconnected.
     */
    public void sendRollCall(Socket socket, String uId, String uName) {
        if (socket == null) {
            return;
        }
        if (socket.connected()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("userId", uId);
                jsonObject.put("userName", uName);
                // Before any start_rollcall these fields are null, and org.json's put with a null
                // value leaves the key out.
                jsonObject.put("rollcallId", rollcallId);
                jsonObject.put("publisherId", rollcallPublisherId);
                socket.emit(SocketEventString.ANSWER_ROLLCALL, jsonObject.toString());
            } catch (JSONException e) {
                Log.e("SocketEventHandler", e.getLocalizedMessage());
            }

        }
    }

    /**
     * Sends one chosen option as a number under voteOption, together with the ids from the latest
     * start_vote.
     */
    public void sendVoteResult(Socket socket, int voteResult) {
        if (socket == null) {
            return;
        }
        if (socket.connected()) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("voteId", voteId);
                object.put("voteOption", voteResult);
                object.put("publisherId", votePublisherId);
                socket.emit(SocketEventString.REPLY_VOTE, object.toString());
            } catch (JSONException e) {
                Log.e("SocketEventHandler", e.getLocalizedMessage());
            }
        }
    }

    
    /**
     * Sends several options at once: the list becomes a JSON array, so options 0 and 2 go out as
     * voteOption [0,2].
     */
    public void sendVoteResult(Socket socket, ArrayList<Integer> voteResult) {
        if (socket == null) {
            return;
        }
        if (socket.connected()) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("voteId", voteId);
                object.put("voteOption", new JSONArray(voteResult));
                object.put("publisherId", votePublisherId);
                socket.emit(SocketEventString.REPLY_VOTE, object.toString());
            } catch (JSONException e) {
                Log.e("SocketEventHandler", e.getLocalizedMessage());
            }
        }
    }
}
