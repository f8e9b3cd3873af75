// Stand-in for Huawei push (com.huawei.hms.push, not served): no HMS core. The app's subclass is
// the service HMS would call; a test calls its callbacks as HMS would.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
