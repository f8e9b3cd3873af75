// Stand-in for the Intel CS WebRTC client (not served).
package com.intel.webrtc.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(WoogeenException e);
}
