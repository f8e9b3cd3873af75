// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface OnSetNetworkCallback {
    void onSwitchSuccess();

    void onSwitchError(String error);
}
