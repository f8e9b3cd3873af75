// Stand-in for the Intel CS WebRTC client (not served).
package com.intel.webrtc.base;

public class WoogeenException extends Exception {
    public WoogeenException(String message) {
        super(message);
    }
}
