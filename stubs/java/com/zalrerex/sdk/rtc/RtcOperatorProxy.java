// Stand-in for the zalrerex live SDK (not served): asks to go on the class's stage. The stage is
// the vendor's RTC service, which is not rebuilt, so the request is only acknowledged as sent.
package com.zalrerex.sdk.rtc;

import com.zalrerex.sdk.event.Callback;
import com.zalrerex.sdk.socket.SocketManager;

import org.json.JSONObject;

import io.socket.client.Ack;

public class RtcOperatorProxy {
    public void apply(final Callback callback) {
        SocketManager.getInstance().emit("rtc:apply", new JSONObject(), new Ack() {
            @Override
            public void call(Object... args) {
                if (callback != null) {
                    callback.success(args.length > 0 ? args[0] : null);
                }
            }
        });
    }
}
