// Stand-in for JPush (cn.jpush.android, not served): no push server or long connection. What the
// server would send (a registration id, a tapped notification, a vendor token command) is fed by
// the start or a test through JPushInterface and broadcast to the app's JPushMessageReceiver.
// JPush's Huawei plugin: a new Huawei token is handed to JPush, which reports it back to the app
// as command 10000 (token, platform 2). Huawei-channel messages are shown by the system, so the
// other callbacks hand nothing on.
package cn.jpush.android.service;

import android.os.Bundle;

import com.huawei.hms.push.RemoteMessage;

import cn.jpush.android.api.JPushInterface;

public class PluginHuaweiPlatformsService {
    public void onNewToken(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("token", token);
        extra.putInt("platform", 2);
        JPushInterface.commandResult(10000, extra);
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception e) {
    }

    public void onDeletedMessages() {
    }
}
