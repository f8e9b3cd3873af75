/*
 * Application subclass that, right after the base context is attached, checks the device ROM name.
 * On a matching ROM it uses reflection to raise the runtime's finalizer timeout to Long.MAX_VALUE.
 * Any reflection failure is caught and printed, which leaves the default timeout in place.
 */
package syritra.qukeduo.app.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import common.device.rom.util.RomUtils;

import java.lang.reflect.Field;

@SuppressLint("Registered")
public class App extends MultiDexApplication {

    public final void disableFinalizeTimeout() {
        String rom = RomUtils.getRom();
        // A null or empty ROM name skips the workaround entirely.
        if (!TextUtils.isEmpty(rom)) {
            if (rom.contains("OPPO")) {
                // OPPO 机型：通过反射把 Daemons 的 finalize 超时设为最大值
                try {
                    Class<?> daemons = Class.forName("java.lang.Daemons");
                    Field field = daemons.getDeclaredField("MAX_FINALIZE_NANOS");
                    field.setAccessible(true);
                    field.set(null, Long.MAX_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        disableFinalizeTimeout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
