// Stand-in for JPush (cn.jpush.android, not served): no push server or long connection. What the
// server would send (a registration id, a tapped notification, a vendor token command) is fed by
// the start or a test through JPushInterface and broadcast to the app's JPushMessageReceiver.
// Turns what JPushInterface broadcasts back into the callbacks the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("jpush_kind"));
        switch (kind) {
            case "connected":
                onConnected(context, intent.getBooleanExtra("connected", false));
                break;
            case "register":
                onRegister(context, intent.getStringExtra("registration_id"));
                break;
            case "opened":
                NotificationMessage msg = new NotificationMessage();
                msg.msgId = intent.getStringExtra("msg_id");
                msg.notificationTitle = intent.getStringExtra("n_title");
                msg.notificationContent = intent.getStringExtra("n_content");
                msg.notificationExtras = intent.getStringExtra("n_extras");
                onNotifyMessageOpened(context, msg);
                break;
            case "command":
                CmdMessage cmd = new CmdMessage();
                cmd.cmd = intent.getIntExtra("cmd", 0);
                cmd.extra = intent.getBundleExtra("extra");
                onCommandResult(context, cmd);
                break;
            default:
                break;
        }
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
