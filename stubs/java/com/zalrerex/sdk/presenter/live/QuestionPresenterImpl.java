// Stand-in for the zalrerex live SDK (not served): questions to the teacher over the room's socket.
package com.zalrerex.sdk.presenter.live;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.socket.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;

public class QuestionPresenterImpl {
    public void send(String msg, final Callback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", msg);
        } catch (JSONException e) {
            callback.failed(e.getMessage());
            return;
        }
        SocketManager.getInstance().emit("question:ask", json, new Ack() {
            @Override
            public void call(Object... args) {
                if (callback != null) {
                    callback.success(args.length > 0 ? args[0] : null);
                }
            }
        });
    }
}
