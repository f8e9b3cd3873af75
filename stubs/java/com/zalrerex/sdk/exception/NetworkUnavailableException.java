// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.exception;

import java.io.IOException;

public class NetworkUnavailableException extends IOException {
    public NetworkUnavailableException() {
        super("network unavailable");
    }
}
