/*
 * Listens for lottery start and stop socket events from construction until destroy. Each packet is
 * moved to the UI thread and forwarded to the HtLotteryListener set through the setter. The stop
 * handler forwards only when the parsed result is non-empty.
 */
package com.zalrerex.sdk.presenter.live;

import android.content.Context;

import com.zalrerex.sdk.event.HtLotteryListener;
import com.zalrerex.sdk.module.LotteryResult;
import com.zalrerex.sdk.socket.SocketManager;
import com.zalrerex.utils.HandlerUtil;

import io.socket.emitter.Emitter;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class LotteryPresenterImpl implements Emitter.Listener {
    private SocketManager socketManager;
    private HtLotteryListener lotteryListener;
    private SoftReference<Context> contextRef;

    public LotteryPresenterImpl(Context context) {
        // Holds only the application context, through a soft reference, so no activity is kept
        // alive.
        contextRef = new SoftReference<Context>(context.getApplicationContext());

        socketManager = SocketManager.getInstance();
        // If no SocketManager instance exists, nothing is subscribed and call never runs.
        if (socketManager != null) {
            socketManager.on("lottery:start", this);
            socketManager.on("lottery:stop", this);
        }
    }

    @Override
    public void call(Object... args) {
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; i++) {
                // Each argument is expected to be a JSONObject with "cmd" and an "args" object;
                // packets without an "args" object are dropped.
                JSONObject json = (JSONObject) args[i];
                final String cmd = json.optString("cmd");
                final JSONObject data = json.optJSONObject("args");
                if (data != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other command is ignored.
                            if (cmd.equals("lottery:start")) {
                                lotteryStart(data);
                            } else if (cmd.equals("lottery:stop")) {
                                lotteryStop(data);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Unsubscribes both events and drops references; runnables already posted still run, but with
     * a null listener they notify nobody.
     */
    public void destroy() {
        if (socketManager != null) {
            socketManager.off("lottery:start", this);
            socketManager.off("lottery:stop", this);
        }
        lotteryListener = null;
        socketManager = null;

        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
    }

    public void lotteryStart(JSONObject jsonObject) {
        if (lotteryListener != null) {
            lotteryListener.lotteryStart();
        }
    }

    public void lotteryStop(JSONObject jsonObject) {
        LotteryResult lotteryResult = LotteryResult.objectFromData(jsonObject.toString());
        // Notifies only when the result list exists and has at least one entry.
        if (lotteryListener != null && lotteryResult.getResult() != null && lotteryResult.getResult().size() > 0) {
            lotteryListener.lotteryStop(lotteryResult);
        }
    }

    public void setHtLotteryListener(HtLotteryListener listener) {
        this.lotteryListener = listener;
    }
}
