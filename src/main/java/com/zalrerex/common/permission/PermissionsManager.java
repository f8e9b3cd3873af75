/*
 * Runs a runtime-permission request from start to callback. requestPermissions stores a
 * PermissionRequest in a shared static map keyed by its request code, then either answers at once
 * when everything is already granted or asks the system. The host Activity must pass its own
 * onRequestPermissionsResult arguments here, which removes the entry and calls the matching
 * callback. hasPermissions and shouldShowRequestPermissionRationale are standalone checks with no
 * map state.
 */
package com.zalrerex.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限申请相关功能
 */
public class PermissionsManager {
    /**
     * Holds pending requests by request code, from requestPermissions until their result arrives.
     * A later request with the same code replaces the earlier entry.
     */
    public static SparseArray<PermissionRequest> permissionReqSa = new SparseArray<PermissionRequest>();

    /**
     * 检查是否已经授权
     *
     * @param context     上下文
     * @param permissions 权限名称
     * @return true表示已经授权, 如果未授权，返回false
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Runtime permissions start at API 23 (M), so on older versions everything counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        // A null context or null list reports true, and so does an empty array, because the loop
        // never runs.
        if (context == null || permissions == null) {
            return true;
        }

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 检查是否需要显示提示理由
     *
     * @param activity    上下文
     * @param permissions 权限名称
     * @return true表示需要显示
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (activity == null || permissions == null) {
            return false;
        }

        // Returns true as soon as any one permission needs a rationale.
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求授权方法
     *
     * @param activity    上下文
     * @param permissions 权限名称
     * @param callback    回调函数
     */
    public static void requestPermissions(
            @NonNull Activity activity,
            @NonNull String[] permissions,
            @NonNull PermissionCallback callback) {
        PermissionRequest requestor = new PermissionRequest(permissions, callback);
        // The entry is added before the check and deleted again if everything is already granted,
        // so the map holds only requests that are waiting on the system.
        permissionReqSa.put(requestor.getReqeustCode(), requestor);

        if (hasPermissions(activity, permissions)) {
            permissionReqSa.delete(requestor.getReqeustCode());
            if (callback != null)
                callback.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestor.getReqeustCode());
        }
    }

    /**
     * 处理授权回调结果 Activity BACK 需要调用本函数
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果列表
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionRequest permissionReq = permissionReqSa.get(requestCode);
        // Codes with no entry are ignored, such as results already handled or requests made
        // outside this class.
        if (permissionReq == null) {
            return;
        }
        permissionReqSa.delete(requestCode);

        boolean isGranted = false;
        // isGranted ends true only if there is at least one result and none of them is
        // PERMISSION_DENIED. An empty grantResults therefore leads to permissionRefused.
        for (int i = 0, len = grantResults.length; i < len; i++) {
            String permission = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
            isGranted = true;
        }

        PermissionCallback callback = permissionReq.getCallback();

        if (isGranted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
