// Stand-in for the zalrerex live SDK (not served): chat of the live room over the room's socket.
package com.zalrerex.sdk.presenter.live;

import android.content.Context;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.event.HtDispatchChatMessageListener;
import com.zalrerex.sdk.module.ChatEntity;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

public class ChatPresenterImpl implements Emitter.Listener {
    public static final String CHAT = "chat:send";

    private SocketManager socketManager;
    private HtDispatchChatMessageListener chatListener;

    public ChatPresenterImpl(Context context) {
        socketManager = SocketManager.getInstance();
        socketManager.on(CHAT, this);
    }

    public void setOnDispatchChatListener(HtDispatchChatMessageListener listener) {
        this.chatListener = listener;
    }

    /** Messages of the room from before this member entered. */
    public void dispatchChatList(List<ChatEntity> chatList) {
        if (chatList == null || chatListener == null) {
            return;
        }
        for (ChatEntity entity : chatList) {
            chatListener.receiveChatMessage(entity);
        }
    }

    public void sendMessage(String msg, final Callback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (JSONException e) {
            callback.failed(e.getMessage());
            return;
        }
        socketManager.emit(CHAT, json, new Ack() {
            @Override
            public void call(Object... args) {
                JSONObject reply = args.length > 0 ? (JSONObject) args[0] : null;
                if (callback == null) {
                    return;
                }
                if (reply != null && reply.optInt("code", -1) == 0) {
                    callback.success(reply);
                } else {
                    callback.failed(reply == null ? "发送失败" : reply.optString("msg", "发送失败"));
                }
            }
        });
    }

    @Override
    public void call(Object... args) {
        for (Object arg : args) {
            JSONObject data = ((JSONObject) arg).optJSONObject("args");
            if (data == null) {
                continue;
            }
            final ChatEntity entity = ChatEntity.objectFromData(data.toString());
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatListener != null) {
                        chatListener.receiveChatMessage(entity);
                    }
                }
            });
        }
    }

    public void destroy() {
        if (socketManager != null) {
            socketManager.off(CHAT, this);
        }
        socketManager = null;
        chatListener = null;
    }
}
