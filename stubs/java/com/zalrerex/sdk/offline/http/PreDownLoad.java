// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.offline.http;

public final class PreDownLoad {
    public interface OnappendDownloadListener {
        void success();

        /** code 1 already added, 2 the task cannot be added. */
        void fail(int code, String message);
    }

    private PreDownLoad() {
    }
}
