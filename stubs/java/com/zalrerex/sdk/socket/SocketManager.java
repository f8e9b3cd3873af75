// Stand-in for the zalrerex live SDK (not served): the socket of the live room. The vendor's room
// server is not rebuilt; this room runs in the process. What a member emits is acknowledged and
// relayed to the room's subscribers as a packet {"cmd": event, "args": data + sender}, as the
// server relays chat; what the server pushes (announcements, bans, course cards, ...) is fed with
// the inherited emit(event, packet) by the start or a test. Packets are kept per event, so a
// member entering later gets the room's history.
package com.zalrerex.sdk.socket;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.event.OnSocketConnectListener;
import com.zalrerex.sdk.module.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

public final class SocketManager extends Emitter {
    private static SocketManager instance;

    private final List<OnSocketConnectListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private String liveId;
    private Map<String, String> params;
    private String userAgent;
    private int maxResetCount;
    private boolean connected;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /** A new live id starts a new room, without the packets of the previous one. */
    public synchronized void init(String liveId, Map<String, String> params, String websocket) {
        if (this.liveId != null && !this.liveId.equals(liveId)) {
            history.clear();
        }
        this.liveId = liveId;
        this.params = params;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setMaxResetCount(int maxResetCount) {
        this.maxResetCount = maxResetCount;
    }

    public void connect() {
        connected = true;
        for (OnSocketConnectListener listener : connectionListeners) {
            listener.onConnect();
        }
        emit("custom:connect:success");
    }

    public void disConnect() {
        if (!connected) {
            return;
        }
        connected = false;
        for (OnSocketConnectListener listener : connectionListeners) {
            listener.onDisconnect();
        }
    }

    public boolean connected() {
        return connected;
    }

    /** Drops every subscriber and the connection; the room's packets stay for the next member. */
    public void release() {
        disConnect();
        off();
        connectionListeners.clear();
    }

    public void addOnConnectionListener(OnSocketConnectListener listener) {
        connectionListeners.add(listener);
    }

    public void removeOnConnectionListener(OnSocketConnectListener listener) {
        connectionListeners.remove(listener);
    }

    public void clearOnConnectionListener() {
        connectionListeners.clear();
    }

    /** Sends to the room: the sender gets {"code":0,"data":args}, the subscribers the packet. */
    public void emit(String event, JSONObject data, Ack ack) {
        if (!connected) {
            if (ack != null) {
                ack.call(error("not connected"));
            }
            return;
        }
        JSONObject args = new JSONObject();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                args.put(key, data.get(key));
            }
            User user = MtConfig.roomInfoBean == null ? null : MtConfig.roomInfoBean.getUser();
            if (user != null) {
                args.put("xid", user.getXid());
                args.put("uid", user.getUid());
                args.put("nickname", user.getNickname());
                args.put("role", user.getRole());
                args.put("avatar", user.getAvatar());
            }
            args.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            JSONObject reply = new JSONObject();
            reply.put("code", 0);
            reply.put("data", args);
            if (ack != null) {
                ack.call(reply);
            }
            JSONObject packet = new JSONObject();
            packet.put("cmd", event);
            packet.put("args", args);
            emit(event, packet);
        } catch (JSONException e) {
            if (ack != null) {
                ack.call(error(e.getMessage()));
            }
        }
    }

    /** Delivers a packet to the subscribers of the event and keeps it in the room's history. */
    @Override
    public Emitter emit(String event, Object... args) {
        if (args.length > 0 && args[0] instanceof JSONObject) {
            synchronized (this) {
                List<JSONObject> packets = history.get(event);
                if (packets == null) {
                    packets = new ArrayList<>();
                    history.put(event, packets);
                }
                packets.add((JSONObject) args[0]);
            }
        }
        return super.emit(event, args);
    }

    /** The packets of an event delivered in this room so far, oldest first. */
    public synchronized List<JSONObject> history(String event) {
        List<JSONObject> packets = history.get(event);
        return packets == null ? new ArrayList<JSONObject>() : new ArrayList<>(packets);
    }

    private static JSONObject error(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", -1);
            json.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
