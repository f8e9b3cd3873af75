/*
 * Receives the outcome of a permission request, either granted or refused.
 */
package com.zalrerex.common.permission;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
