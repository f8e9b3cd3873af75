// Stand-in for the Intel CS WebRTC client (not served).
package com.intel.webrtc.base;

public class WoogeenStreamException extends WoogeenException {
    public WoogeenStreamException(String message) {
        super(message);
    }
}
