/*
 * Subscribes one listener to twelve "rtc:" socket events and forwards each message's command name
 * and argument object to an RtcPlatformParser on the UI thread. The BaseEmitter constructor does
 * the subscribing. The parser can be passed to the constructor or set later, and destroy()
 * unsubscribes every event and drops the parser.
 */
package com.zalrerex.sdk.rtc.impl;

import android.text.TextUtils;

import com.zalrerex.sdk.rtc.RtcPlatformParser;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import org.json.JSONObject;

public class RtcEmitter extends BaseEmitter {
    public RtcPlatformParser platformParser;

    public RtcEmitter() {
    }

    public RtcEmitter(RtcPlatformParser parser) {
        // By the time this runs, super() has already subscribed the events.
        platformParser = parser;
    }

    @Override
    public final void register() {
        if (socketManager == null) return;
        socketManager.on("rtc:start", this);// 开始rtc
        socketManager.on("rtc:stop", this);// 停止rtc
        socketManager.on("rtc:up", this);// 有成员上台
        socketManager.on("rtc:kick", this);// rtc踢人
        socketManager.on("rtc:invite", this);// 邀请用户上台
        socketManager.on("rtc:respondinvite", this);// 响应邀请
        socketManager.on("rtc:apply", this);// 申请上台
        socketManager.on("rtc:down", this);// 下台
        socketManager.on("rtc:cancel", this);// 取消申请上台
        socketManager.on("rtc:zoom", this);
        socketManager.on("rtc:media", this);// 媒体流状态（视频、音频状态）
        socketManager.on("rtc:power", this);// 白板权限变更
    }

    @Override
    public final void unregister() {
        if (socketManager == null) return;
        // Lists the same twelve events as register(), so destroy() leaves none of them bound to
        // this instance.
        socketManager.off("rtc:start", this);
        socketManager.off("rtc:stop", this);
        socketManager.off("rtc:up", this);
        socketManager.off("rtc:kick", this);
        socketManager.off("rtc:invite", this);
        socketManager.off("rtc:respondinvite", this);
        socketManager.off("rtc:apply", this);
        socketManager.off("rtc:down", this);
        socketManager.off("rtc:cancel", this);
        socketManager.off("rtc:zoom", this);
        socketManager.off("rtc:media", this);
        socketManager.off("rtc:power", this);
    }

    @Override
    public void call(Object... args) {
        if (args == null || args.length == 0) return;
        for (Object arg : args) {
            if (arg == null) continue;
            // Each non-null argument must be a JSONObject with the command in "cmd" and its data
            // in "args"; data is null when "args" is missing or is not an object.
            JSONObject message = (JSONObject) arg;
            final String cmd = message.optString("cmd", "");
            final JSONObject data = message.optJSONObject("args");
            // A message with no "cmd" gets the "" fallback from optString and is skipped.
            if (!TextUtils.isEmpty(cmd)) {
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parser is read when the task runs, so messages still queued after
                        // destroy() are ignored.
                        if (platformParser != null) {
                            platformParser.parse(cmd, data);
                        }
                    }
                });
            }
        }
    }
    @Override
    public void destroy() {
        super.destroy();
        platformParser = null;
    }

    /**
     * The parser can be replaced at any time; messages already posted go to whichever parser is
     * set when they run.
     */
    public void setPlatformParser(RtcPlatformParser parser) {
        this.platformParser = parser;
    }
}
