/*
 * Builds device maps from helpers inherited from BeehiveUtils: a full set of app, hardware and OS
 * fields used as the default global properties, and a one-entry map used for login payloads. Each
 * call returns a new HashMap.
 */
package com.syritra.beehive;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo extends BeehiveUtils {

    public static Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", getAppVersionName(context));
        deviceInfo.put("manufacturer", getManufacturer());
        deviceInfo.put("model", getModel());
        deviceInfo.put("", "Android");
        // Build.VERSION.RELEASE can be null, in which case "UNKNOWN" is stored.
        deviceInfo.put("os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        deviceInfo.put("device_id", getAndroidId(context));
        deviceInfo.put("trace", createUniqueId(context));
        deviceInfo.put("platform", "APP");

        return deviceInfo;
    }

    /**
     * The key here is deviceId, while getDeviceInfo uses device_id; both keys hold the same
     * Android id.
     */
    static Map<String, Object> getDeviceIdMap(Context context) {
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", getAndroidId(context));
        return deviceInfo;
    }
}
