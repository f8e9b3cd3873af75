/*
 * Static helpers for the Beehive package: they build and merge String-keyed property maps, turn
 * them into a JSONObject, read device and app details, resolve an activity's display title, and
 * produce hex MD5 ids. The map helpers accept a null map by creating a new HashMap, so callers
 * must keep the map that is returned. Title lookup runs getActivityTitle through getActionBarTitle
 * and getAppCompatActivityClass. createUniqueId runs getAndroidId, digest and toHex in turn, and
 * each step turns its failures into a placeholder, an empty string or null instead of throwing.
 */
package com.syritra.beehive;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syritra.beehive.util.BeeLog;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 非公开工具类
 */
public class BeehiveUtils {

    /**
     * Uppercase digits indexed by nibble value 0–15, so toHex produces uppercase text;
     * createUniqueId lowercases it afterwards.
     */
    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());

    /**
     * Every map helper below creates its maps here, so they are all mutable HashMaps that allow
     * null keys and values.
     */
    protected static Map<String, Object> createMap() {
        return new HashMap<>();
    }

    public static Map<String, Object> singleMap(String key, Object value) {
        return putInto(createMap(), key, value);
    }

    /**
     * A null map is replaced by a new one, and the key is added to that new map instead, so the
     * caller must use the return value. A map that is not null is changed in place and returned.
     */
    static Map<String, Object> putInto(Map<String, Object> map, String key, Object value) {
        if (map == null) {
            map = createMap();
        }
        map.put(key, value);
        return map;
    }

    /**
     * 将map2 merge到map1中<br>
     * 若两者存在key值相同的property，map2的property值将覆盖map1中的property
     *
     * @param map1 first map
     * @param map2 second map
     * @return merged map
     */
    static Map<String, Object> mergeMap(Map<String, Object> map1, Map<String, Object> map2) {
        // map1 is changed in place rather than copied. For example, merging {a=1, b=2} with {b=3}
        // leaves map1 as {a=1, b=3}.
        if (map1 == null) {
            map1 = createMap();
        }
        if (map2 != null) {
            for (Map.Entry<String, Object> entry : map2.entrySet()) {
                map1.put(entry.getKey(), entry.getValue());
            }
        }
        return map1;
    }

    /**
     * Entries with null values are left out of the JSON object. An entry that JSONObject.put
     * rejects, such as a NaN or infinite double, is dropped with a warning, and the remaining
     * entries are still copied.
     */
    public static JSONObject toJson(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    BeeLog.warn("A property has been throw away.");
                }
            }
        }
        return jsonObject;
    }

    /**
     * 获取Android ID
     *
     * @param context context
     * @return return android id
     */
    static String getAndroidId(Context context) {
        String androidID;
        try {
            // Any failure, such as a missing resolver, is logged and gives an empty string.
            // createUniqueId still goes on with that empty value.
            androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidID = "";
        }
        return androidID;
    }

    /**
     * 获取设备型号
     *
     * @return 不存在时，返回 UNKNOWN
     */
    static String getModel() {
        String model = android.os.Build.MODEL;
        // TextUtils.isEmpty treats null and "" alike, so either gives "UNKNOWN". A value with only
        // spaces passes this check and is trimmed to "".
        if (TextUtils.isEmpty(model)) {
            return "UNKNOWN";
        }
        return model.trim();
    }

    /**
     * 获取设备制造商
     *
     * @return 不存在时，返回 UNKNOWN
     */
    static String getManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return "UNKNOWN";
        }
        return manufacturer.trim();
    }

    /**
     * 获取应用版本名
     *
     * @param mContext 上下文
     * @return 应用版本名
     */
    static String getAppVersionName(Context mContext) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // This returns versionName exactly as the package manager gives it. "UNKNOWN" is
            // returned only when the lookup throws.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        BeeLog.warn("Exception on getting app version name");
        return "UNKNOWN";
    }

    /**
     * Wi‑Fi and other connections are read through different NetworkUtils calls.
     */
    static String getIpAddress(Context mContext) {
        String ip = "";
        // 判断当前网络类型
        if (NetworkUtils.isWifi(mContext)) {
            // WIFI网络
            ip = NetworkUtils.getWifiIpAddress(mContext);
        } else{
            // 移动网络
            ip = NetworkUtils.getIpAddress(true);
        }
        if(TextUtils.isEmpty(ip)){
            // The placeholder keeps its surrounding spaces, so callers comparing against it must
            // match them exactly.
            ip = " no ip ";
        }
        return ip;
    }

    /**
     * 获取activity的标题字符串
     *
     * @param activity
     * @return 标题字符串
     */
    static String getActivityTitle(Activity activity) {
        // Sources are tried in order: the action bar title, then the window title, then the
        // manifest label of the activity. Null is returned when all three are empty. "unknown" is
        // returned only for a null activity or an exception.
        if (activity == null) {
            return "unknown";
        }
        String activityTitle = null;
        try {
            String actionbarTitle = getActionBarTitle(activity);
            if (!TextUtils.isEmpty(actionbarTitle)) {
                activityTitle = actionbarTitle;
            }
            if (TextUtils.isEmpty(activityTitle) && activity.getTitle() != null) {
                activityTitle = activity.getTitle().toString();
            }
            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (null != packageManager) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (!TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                        activityTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activityTitle = "unknown";
        }
        return activityTitle;
    }


    /**
     * Returns null whenever no title is found or reflection fails.
     */
    private static String getActionBarTitle(Activity activity) {
        try {
            // For this one activity class, only the window title is used and the action bar lookup
            // is skipped.
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    return activity.getTitle().toString();
                } else {
                    return null;
                }
            }
            ActionBar actionBar = activity.getActionBar();
            // When a platform ActionBar exists but has an empty title, the method returns null
            // without checking the support action bar.
            if (actionBar != null) {
                if (!TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                }
            } else {
                // The support action bar is reached through reflection, so this class compiles and
                // runs without an AppCompat dependency. Any reflective failure is caught below.
                Class<?> AppCompatActivityClass = getAppCompatActivityClass();
                if (AppCompatActivityClass != null && AppCompatActivityClass.isInstance(activity)) {
                    Method method = activity.getClass().getMethod("getSupportActionBar");
                    Object supportActionBar = method.invoke(activity);
                    if (supportActionBar != null) {
                        Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                        CharSequence charSequence = (CharSequence) getTitle.invoke(supportActionBar);
                        if (charSequence != null) {
                            return charSequence.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the AndroidX class first and then the older support-library class. It returns null
     * when neither is on the classpath, and getActionBarTitle then skips the support lookup.
     */
    private static Class<?> getAppCompatActivityClass() {
        Class<?> AppCompatActivityClass = null;
        try {
            AppCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
        } catch (Exception e) {
        }
        if (AppCompatActivityClass == null) {
            try {
                AppCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
            } catch (Exception e) {
            }
        }
        return AppCompatActivityClass;
    }

    /**
     * 生成应用内唯一的string id
     *
     * @param context
     * @return string id
     */
    static String createUniqueId(Context context) {
        // The Android ID is joined with the current time in milliseconds, hashed with MD5 and
        // hex-encoded, which gives 32 lowercase characters. The bytes come from the platform
        // default charset. If digest returns null, toHex turns it into "", so the id is "".
        return toHex(digest((getAndroidId(context) + System.currentTimeMillis()).getBytes(), "MD5")).toLowerCase();
    }

    private static byte[] digest(byte[] data, String algorithm) {
        // Null or empty input gives null, which toHex then maps to "".
        if (data == null || data.length <= 0) {
            return null;
        }
        byte[] result;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = data.length;
        if (len <= 0) {
            return "";
        }
        // Each byte becomes two characters, so the output is 2 × len long.
        char[] out = new char[len << 1];
        int i;
        for (i = 0; i < len; i++) {
            // Masking before the shift stops a negative byte from sign-extending into a negative
            // index. For example, byte 0xAF (-81) gives (0xA0 >> 4) = 10 → 'A' and (0x0F & -81) =
            // 15 → 'F', so the result is "AF".
            out[i << 1] = HEX_DIGITS[(0xF0 & data[i]) >> 4];
            out[(i << 1) + 1] = HEX_DIGITS[(0x0F & data[i])];
        }

        return new String(out);
    }

}
