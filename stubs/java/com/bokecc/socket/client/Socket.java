// Stand-in for the CC live SDK (not served): a socket to a live room. The vendor's room server is
// not rebuilt; rooms run in the process, named by the uri without its query, whose query names the
// member (viewerid, viewername, userrole, useravatar, groupid). What a member emits goes to every
// connected member of the room, itself included; a chat message (chat_message) gets the sender and
// the time, as the server adds them. Another member (a teacher, or a test) pushes the room's events
// by emitting on its own socket.
package com.bokecc.socket.client;

import android.net.Uri;

import com.bokecc.sdk.mobile.live.socket.SocketEventString;
import com.bokecc.sdk.mobile.live.util.TimeUtil;
import com.bokecc.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Socket extends Emitter {
    private static final Map<String, List<Socket>> rooms = new HashMap<>();

    private final String room;
    private final Uri uri;
    private boolean connected;

    public Socket(String uri) {
        this.uri = Uri.parse(uri);
        int query = uri.indexOf('?');
        this.room = query < 0 ? uri : uri.substring(0, query);
    }

    public Socket connect() {
        synchronized (rooms) {
            List<Socket> members = rooms.get(room);
            if (members == null) {
                members = new CopyOnWriteArrayList<>();
                rooms.put(room, members);
            }
            if (!members.contains(this)) {
                members.add(this);
            }
        }
        connected = true;
        super.emit("connect");
        return this;
    }

    public Socket disconnect() {
        synchronized (rooms) {
            List<Socket> members = rooms.get(room);
            if (members != null) {
                members.remove(this);
            }
        }
        if (connected) {
            connected = false;
            super.emit("disconnect");
        }
        return this;
    }

    public boolean connected() {
        return connected;
    }

    public Emitter emit(String event, String message) {
        if (!connected) {
            return this;
        }
        Object payload = message;
        if (SocketEventString.CHAT_MESSAGE.equals(event)) {
            payload = chat(message);
        }
        List<Socket> members;
        synchronized (rooms) {
            List<Socket> list = rooms.get(room);
            members = list == null ? new ArrayList<Socket>() : new ArrayList<>(list);
        }
        for (Socket member : members) {
            member.receive(event, payload);
        }
        return this;
    }

    public Emitter emitNoBuffer(String event, String message) {
        return emit(event, message);
    }

    private void receive(String event, Object payload) {
        super.emit(event, payload);
    }

    private JSONObject chat(String message) {
        JSONObject chat = new JSONObject();
        try {
            chat.put("userid", uri.getQueryParameter("viewerid"));
            chat.put("username", uri.getQueryParameter("viewername"));
            chat.put("userrole", uri.getQueryParameter("userrole"));
            chat.put("useravatar", uri.getQueryParameter("useravatar"));
            String groupId = uri.getQueryParameter("groupid");
            chat.put("groupId", groupId == null ? "" : groupId);
            chat.put("msg", message);
            chat.put("time", TimeUtil.getCurrentTime());
        } catch (JSONException ignored) {
        }
        return chat;
    }
}
