// Stand-in for JPush (cn.jpush.android, not served): no push server or long connection. What the
// server would send (a registration id, a tapped notification, a vendor token command) is fed by
// the start or a test through JPushInterface and broadcast to the app's JPushMessageReceiver.
// init starts the app's JCommonService (action cn.jiguang.user.service.action) and reports the
// connection; the feeds work only after init, as nothing registers before it.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

public class JPushInterface {
    /** The action (with the package as category) the app's receiver listens to. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String ACTION_USER_SERVICE = "cn.jiguang.user.service.action";
    static final String EXTRA_KIND = "jpush_kind";

    private static boolean debug;
    private static Context appContext;
    private static String registrationId = "";

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Intent service = new Intent(ACTION_USER_SERVICE).setPackage(appContext.getPackageName());
        for (ResolveInfo info : appContext.getPackageManager().queryIntentServices(service, 0)) {
            appContext.startService(new Intent(ACTION_USER_SERVICE)
                    .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
        }
        deliver(new Intent().putExtra(EXTRA_KIND, "connected").putExtra("connected", true));
    }

    /** "" until a registration id has been given. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** The real SDK counts the open on its server; here it is only logged in debug mode. */
    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        if (debug) {
            Log.d("JPush", "notification opened: " + msgId + " platform " + platform);
        }
    }

    /** Feed: the push server gave this device a registration id. */
    public static void register(String id) {
        registrationId = id;
        deliver(new Intent().putExtra(EXTRA_KIND, "register").putExtra("registration_id", id));
    }

    /** Feed: the user tapped a notification that came through the JPush channel. */
    public static void openNotification(String msgId, String title, String content, String extras) {
        deliver(new Intent().putExtra(EXTRA_KIND, "opened").putExtra("msg_id", msgId)
                .putExtra("n_title", title).putExtra("n_content", content).putExtra("n_extras", extras));
    }

    /** Feed: a command result, such as cmd 10000 with a vendor channel's token. */
    public static void commandResult(int cmd, Bundle extra) {
        deliver(new Intent().putExtra(EXTRA_KIND, "command").putExtra("cmd", cmd).putExtra("extra", extra));
    }

    private static void deliver(Intent message) {
        if (appContext == null) {
            return;
        }
        String pkg = appContext.getPackageName();
        appContext.sendBroadcast(message.setAction(ACTION_RECEIVE_MESSAGE).addCategory(pkg).setPackage(pkg));
    }
}
