// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface OnAccessAuthCallback {
    void onSuccess(String token);

    void onFail(String msg);
}
