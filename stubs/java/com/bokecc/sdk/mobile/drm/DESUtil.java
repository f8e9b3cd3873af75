// Stand-in for the CC SDK DRM (not served): the key of the encrypted replay streams.
package com.bokecc.sdk.mobile.drm;

public final class DESUtil {
    public static String token;

    private DESUtil() {
    }
}
