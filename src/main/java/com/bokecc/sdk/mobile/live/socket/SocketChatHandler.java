/*
 * Connects chat-related socket events to DWLiveListener callbacks, and sends chat messages over
 * the same socket. Each regist method attaches one Emitter.Listener to a SocketEventString event
 * name. When the event fires, that listener parses the first argument as JSON, builds a value
 * object or reads one field, and calls the matching listener method. Every listener except the
 * custom-message one reads TemplateInfo.getChatView() at the moment the event fires, and all three
 * send methods read it at call time. So a value of "0" then both silences incoming chat and blocks
 * outgoing messages. The class keeps no state, so callers pass the socket, listener and template
 * on every call.
 */
package com.bokecc.sdk.mobile.live.socket;

import android.util.Log;

import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.TimeUtil;
import com.bokecc.socket.client.Socket;
import com.bokecc.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天有关的SOCKET消息
 *
 *
 */
public final class SocketChatHandler {

    // 禁言监听
    public void registBanChatMessageListener(final DWLiveListener listener, Socket socket, final TemplateInfo templateInfo) {
        // Any null argument turns registration into a silent no-op. The template is captured, not
        // read now, so its chat view is checked again on every event.
        if (listener != null && socket != null && templateInfo != null) {
            socket.on(SocketEventString.BAN_CHAT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        // Only args[0] is used, and it is parsed from its toString() form.
                        jsonObject = new JSONObject(args[0].toString());
                        // getInt throws if mode is missing or not numeric, so such a payload is
                        // printed as a stack trace and onBanChat is not called. The mode value is
                        // passed through unchanged.
                        int mode = jsonObject.getInt("mode");
                        listener.onBanChat(mode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 聊天信息状态监听
    public void registChatMessageStatusListener(final DWLiveListener listener, Socket socket,
                                                final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            socket.on(SocketEventString.CHAT_MESSAGE_STATUS_MANAGER, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    // This payload is not parsed here. Its raw string form goes straight to
                    // onChatMessageStatus, so the receiver has to interpret it.
                    listener.onChatMessageStatus(args[0].toString());
                }
            });
        }
    }

    // 自定义聊天消息监听
    public void registCustomMessageListener(final DWLiveListener listener, Socket socket) {
        // No TemplateInfo is taken, so custom messages reach the listener even when chat view is
        // "0".
        if (listener != null && socket != null) {
            socket.on(SocketEventString.CUSTOM_MESSAGE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        // A payload without a message field throws; the error is logged and the
                        // event is dropped.
                        String message = jsonObject.getString("message");
                        listener.onCustomMessage(message);
                    } catch (JSONException e) {
                        Log.e("SocketChatHandler", e.getMessage());
                    }
                }
            });
        }
    }

    // 私聊信息监听
    public void registPrivateChatListener(final DWLiveListener listener, Socket socket, final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            Emitter.Listener onPrivateChat = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        // PrivateChatInfo reads its fields from the whole payload. If that
                        // constructor throws JSONException, the message is logged and dropped.
                        PrivateChatInfo privateChatInfo = new PrivateChatInfo(jsonObject);
                        listener.onPrivateChat(privateChatInfo);
                    } catch (JSONException e) {
                        Log.e("SocketChatHandler", e.getMessage());
                    }

                }
            };
            // Incoming private messages use the same event name that sendPrivateChatMsg emits on.
            socket.on(SocketEventString.PRIVATE_CHAT,onPrivateChat);
        }
    }

    // 自己发出的私聊消息监听
    public void registPrivateChatSelfListener(final DWLiveListener listener, Socket socket,
                                              final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            // The viewer's own private messages arrive under a separate event name and go to
            // onPrivateChatSelf, so they stay apart from messages received from others.
            socket.on(SocketEventString.PRIVATE_CHAT_SELF, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        PrivateChatInfo privateChatInfo = new PrivateChatInfo(jsonObject);
                        listener.onPrivateChatSelf(privateChatInfo);
                    } catch (JSONException e) {
                        Log.e("SocketChatHandler", e.getMessage());
                    }
                }
            });
        }
    }

    // 公聊信息监听
    public void registPublicChatMessageListener(final DWLiveListener listener, Socket socket,
                                                final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            socket.on(SocketEventString.CHAT_MESSAGE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        // Public messages and silenced-user messages are built the same way, with
                        // the flag true; they differ only in which callback receives them.
                        ChatMessage chatMessage = new ChatMessage(jsonObject, true);
                        listener.onPublicChatMessage(chatMessage);
                    } catch (JSONException e) {
                        Log.e("SocketChatHandler", e.getMessage());
                    }

                }
            });
        }
    }

    // 被禁言用户仍能看到聊天信息监听
    public void registSilenceUserChatMessageListener(final DWLiveListener listener, Socket socket,
                                                     final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            socket.on(SocketEventString.SILENCE_USER_CHAT_MESSAGE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        // Same parsing as the public chat listener, but the result goes to
                        // onSilenceUserChatMessage.
                        ChatMessage chatMessage = new ChatMessage(jsonObject, true);
                        listener.onSilenceUserChatMessage(chatMessage);
                    } catch (JSONException e) {
                        Log.e("SocketChatHandler", e.getMessage());
                    }

                }
            });
        }
    }

    // 解除禁言监听
    public void registUnBanChatMessageListener(final DWLiveListener listener, Socket socket,
                                               final TemplateInfo templateInfo) {
        if (listener != null && socket != null && templateInfo != null) {
            socket.on(SocketEventString.UNBAN_CHAT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // 0：没有聊天权限
                    if ("0".equals(templateInfo.getChatView())) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(args[0].toString());
                        // Mirrors the ban listener: a missing or non-numeric mode prints the
                        // exception and skips onUnBanChat.
                        int mode = jsonObject.getInt("mode");
                        listener.onUnBanChat(mode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    // 禁言并删除该用户聊天信息监听
    public void registerBanDeleteChatMessageListener(final DWLiveListener listener, Socket socket, final TemplateInfo templateInfo) {
        // Same null guard as the other registrations, written as an early return.
        if (listener == null || socket == null || templateInfo == null) {
            return;
        }

        socket.on(SocketEventString.BAN_DELETE_CHAT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // 0：没有聊天权限
                if ("0".equals(templateInfo.getChatView())) {
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(args[0].toString());

                    // A payload with no viewerId ends the handler quietly, without a callback and
                    // without throwing.
                    if (!jsonObject.has("viewerId")) {
                        return;
                    }
                    String viewerId = jsonObject.getString("viewerId");

                    if (listener != null) {
                        listener.onBanDeleteChat(viewerId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送私聊消息
     *
     * @param listener
     * @param socket
     * @param templateInfo
     * @param viewer  学生对象
     * @param toUser  接收者ID
     * @param message 消息
     */
    public void sendPrivateChatMsg(DWLiveListener listener, Socket socket, TemplateInfo templateInfo, Viewer viewer,
                                   String toUser, String message) {
        // Returns silently when the socket, template or viewer is missing. The listener may be
        // null; it is used only to report the permission refusal.
        if (socket == null || templateInfo == null || viewer == null) {
            return;
        }
        // 0：没有聊天权限
        if ("0".equals(templateInfo.getChatView())) {
            if (listener != null) {
                listener.onInformation("您没有聊天的权限");
            }
            return;
        }
        // When the socket is not connected, the message is dropped with no callback and nothing is
        // queued here.
        if (socket.connected()) {
            PrivateChatInfo chatInfo = new PrivateChatInfo();
            // Sender id and name come from the Viewer and the role is fixed as "student". The
            // timestamp is taken on this device from TimeUtil at send time.
            chatInfo.setFromUserId(viewer.getId()).setFromUserName(viewer.getName())
                    .setFromUserRole("student").setToUserId(toUser)
                    .setMsg(message).setTime(TimeUtil.getCurrentTime());

            socket.emit(SocketEventString.PRIVATE_CHAT, chatInfo.getPrivateChatJsonStr());
        }
    }

    /* 发送公聊消息 */
    public void sendPublicChatMsg(DWLiveListener listener, Socket socket, TemplateInfo templateInfo, String message) {
        // The message string is emitted as given, with no JSON wrapping, so the caller must
        // already supply the payload format.
        if (socket == null || templateInfo == null) {
            return;
        }
        // 0：没有聊天权限
        if ("0".equals(templateInfo.getChatView())) {
            if (listener != null) {
                listener.onInformation("您没有聊天的权限");
            }
            return;
        }
        if (socket.connected()) {
            socket.emit(SocketEventString.CHAT_MESSAGE, message);
        }
    }

    /* 发送公聊消息，不缓存 */
    public void sendPublicChatMsgNoBuffer(DWLiveListener listener, Socket socket, TemplateInfo templateInfo, String message) {
        // Runs exactly the same checks as sendPublicChatMsg; the only difference is that it calls
        // emitNoBuffer instead of emit.
        if (socket == null || templateInfo == null) {
            return;
        }
        // 0：没有聊天权限
        if ("0".equals(templateInfo.getChatView())) {
            if (listener != null) {
                listener.onInformation("您没有聊天的权限");
            }
            return;
        }

        if (socket.connected()) {
            socket.emitNoBuffer(SocketEventString.CHAT_MESSAGE, message);
        }
    }
}
