// Stand-in for the CC (bokecc) SDK (not served): why a file download failed.
package com.bokecc.a;

public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
