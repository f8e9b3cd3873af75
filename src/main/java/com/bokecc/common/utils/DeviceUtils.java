/*
 * Static helpers that read device, network, storage and display facts through the shared
 * application context held in AppContext.context, plus toast and logging shortcuts. Every method
 * that touches a Context reads that field, so it must be set before any of them is called. Most
 * lookups catch exceptions and return an empty string or a default object, so callers get a value
 * rather than an error. The storage helpers chain together: getStoragePath picks between
 * getExternalFilesPath and getDataPath. FileUtils relies on getAvailableSpace before writing.
 */
package com.bokecc.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.bokecc.common.application.AppContext;
import com.bokecc.common.logger.Logger;
import com.bokecc.common.network.model.NetworkState;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * @desc 设备工具类
 */
public class DeviceUtils {
    public static String getPackageName() {
        return AppContext.context.getPackageName();
    }

    /**
     * Free bytes are the free block count times the block size, for example 4096 × 1000 =
     * 4,096,000. The path must already exist for StatFs to read it.
     */
    public static long getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return blockSize * blocks;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            // If the package lookup fails, the empty string set above is returned.
            versionName = AppContext.context.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static NetworkState getNetworkState() {
        NetworkState networkState = new NetworkState();
        try {
            Context context = AppContext.context;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // With no active network, info is null and the state is marked as disconnected.
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                networkState.setConnected(true);
                // Any type other than Wi-Fi, not only cellular, is flagged as mobile and described
                // by its extra info instead of its type name.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkState.setMobile(false);
                    networkState.setInfo(info.getTypeName());
                } else {
                    networkState.setMobile(true);
                    networkState.setInfo(info.getExtraInfo());
                }
            } else {
                networkState.setConnected(false);
            }
        } catch (Exception e) {
            // After an exception the NetworkState is returned with whatever fields were set before
            // the failure.
            e.printStackTrace();
        }
        return networkState;
    }

    // 获取IP地址，内网地址返回空
    public static String getLocalIpAddress() {
        try {
            // Only the first non-loopback IPv4 address decides the result. Once one is found, no
            // other interface or address is examined.
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                NetworkInterface networkInterface = e.nextElement();
                for (Enumeration<InetAddress> e1 = networkInterface.getInetAddresses(); e1.hasMoreElements(); ) {
                    InetAddress inetAddress = e1.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String content = inetAddress.getHostAddress().toString();
                        if (content.startsWith("10.")) {
                            return "";
                        }
                        if (content.startsWith("192.168.")) {
                            return "";
                        }
                        if (content.startsWith("172.") && Integer.valueOf(content.split("\\.")[1]) >= 16
                                && Integer.valueOf(content.split("\\.")[1]) <= 31) {
                            return "";
                        }
                        return content;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no interface has a non-loopback IPv4 address.
        return "";
    }

    // 获取Android ID
    public static String getAndroidId() {
        try {
            Context context = AppContext.context;
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCurrentTime() {
        Date date = new Date();
        // A new formatter is built on each call, giving a "yyyy-MM-dd HH:mm:ss" string in the
        // default locale with a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * @desc 内存卡存储路径
     */
    public static String getStoragePath() {
        String storagePath;
        // External storage is used only when it is mounted and its root is writable. Otherwise the
        // internal data path is used.
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite()) {
            storagePath = getExternalFilesPath(AppContext.context);
        } else {
            storagePath = getDataPath();
        }
        return storagePath;
    }

    // 返回应用内部数据目录下的文件路径
    public static String getDataPath() {
        // Only builds the path string by concatenation. The directory is not checked or created
        // here.
        return Environment.getDataDirectory() + "/data/" + getPackageName() + "/files";
    }

    public static String getDeviceModel() { // 获取手机型号
        try {
            String model = android.os.Build.MODEL;
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getScreenWidth() {
        Context context = AppContext.context;
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        try {
            Context context = AppContext.context;
            // The setting defaults to 0 when absent. A nonzero value switches to the display's
            // real metrics, which include areas that the resource metrics below can leave out.
            int temp = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            if (temp != 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                return displayMetrics.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = AppContext.context;
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSystemVersion() { // 获取手机系统版本号
        try {
            String sysVersion = android.os.Build.VERSION.RELEASE;
            if (sysVersion != null) {
                return sysVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @desc 获取文档路径
     */
    public static String getExternalFilesPath(Context context) {
        try {
            // Before KitKat the external storage root is returned directly. From KitKat on, the
            // app-specific Documents directory is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return Environment.getExternalStorageDirectory().getPath();
            }
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (file != null) {
                return file.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when the Documents directory is null or its lookup threw.
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void showToast(String text, boolean isLong) {
        // Null or empty text, or a missing context, makes the call a no-op.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = AppContext.context;
        if (text == null || context == null) {
            return;
        }

        Toast.makeText(context, text, isLong == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void logMessage(String text) {
        // Sends the text under a fixed tag.
        Logger.log("colossus", text);
    }

    public static void logWithTag(String tag, String text) {
        Logger.log(tag, text);
    }
}
