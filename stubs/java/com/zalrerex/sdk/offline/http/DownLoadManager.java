// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.offline.http;

import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

public final class DownLoadManager {
    public interface DownLoadObserver {
        void onDownloadChanged(DownloadInfoMode info);
    }

    private DownLoadManager() {
    }
}
