// Stand-in for the minified class that NApplication asks first (com.f.a.a_2, its library not
// served). Its one caller skips the whole start-up when it answers true, the guard a leak-analysis
// library uses for its own separate analyzer process: true only in a process named
// "<package>:leakcanary".
package com.f.a;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return (context.getPackageName() + ":leakcanary").equals(info.processName);
            }
        }
        return false;
    }
}
