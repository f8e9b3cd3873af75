// Stand-in for JPush (cn.jpush.android, not served): no push server or long connection. What the
// server would send (a registration id, a tapped notification, a vendor token command) is fed by
// the start or a test through JPushInterface and broadcast to the app's JPushMessageReceiver.
// The app's subclass is the service JPush starts at init to keep its channel alive; it binds nothing here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
