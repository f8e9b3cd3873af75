// Stand-in for JPush (cn.jpush.android, not served): no push server or long connection. What the
// server would send (a registration id, a tapped notification, a vendor token command) is fed by
// the start or a test through JPushInterface and broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", content="
                + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
