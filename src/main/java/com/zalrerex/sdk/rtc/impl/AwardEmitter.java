/*
 * Turns "award:send" socket events into AwardEntity objects and hands each one to a single
 * listener on the UI thread. BaseEmitter's constructor subscribes this handler, call() parses each
 * payload, and destroy() unsubscribes and drops the listener, after which no awards are delivered.
 */
package com.zalrerex.sdk.rtc.impl;

import com.zalrerex.sdk.rtc.entity.AwardEntity;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import org.json.JSONObject;

public class AwardEmitter extends BaseEmitter {
    public OnInnerAwardListener awardListener;

    @Override
    public final void register() {
        // socketManager is null after destroy(), so calling this afterwards does nothing.
        if (socketManager == null) return;
        socketManager.on("award:send", this);
    }

    @Override
    public final void unregister() {
        if (socketManager == null) return;
        socketManager.off("award:send", this);
    }

    @Override
    public void call(Object... args) {
        if (args == null || args.length == 0) return;
        for (Object arg : args) {
            if (arg == null) continue;
            //奖品下发
            JSONObject message = ((JSONObject) arg).optJSONObject("args");
            if (message != null) {
                // Parsing happens on the thread that delivers the socket event; only the hand-off
                // to the listener is posted to the UI thread.
                final AwardEntity awardEntity = AwardEntity.objectFromData(message.toString());
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted task runs, not when it is posted,
                        // so an award posted just before destroy() but run after it is dropped.
                        if (awardListener != null) {
                            awardListener.receive(awardEntity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        awardListener = null;
    }

    public void setAwardListener(OnInnerAwardListener awardListener) {
        this.awardListener = awardListener;
    }

    public interface OnInnerAwardListener {
        void receive(AwardEntity awardEntity);
    }
}
