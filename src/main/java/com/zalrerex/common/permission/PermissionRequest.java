/*
 * Bundles a permission list with its callback and derives a request code from the callback's hash
 * code. Equality and hashing depend only on that code, not on the permissions or the callback.
 */
package com.zalrerex.common.permission;

import androidx.annotation.NonNull;

/**
 * 权限请求
 */
public class PermissionRequest {
    public int requestCode;
    public PermissionCallback callback;
    public String[] permissions;

    public PermissionRequest(@NonNull String[] permissions, @NonNull PermissionCallback callback) {
        this.callback = callback;
        this.permissions = permissions;
        int hashCode = callback.hashCode();
        // Keeping the low 16 bits makes the code non-negative and at most 65535. For example, hash
        // 0x12345 gives 0x2345. Callbacks whose hashes share these bits get equal codes and
        // compare equal.
        requestCode = hashCode & 0xFFFF;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public int getReqeustCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public int hashCode() {
        return requestCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PermissionRequest)) {
            return false;
        }

        PermissionRequest request = (PermissionRequest) o;

        return requestCode == request.requestCode;
    }
}
