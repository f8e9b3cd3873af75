// Stand-in for the Aliyun VOD downloader SDK (not served): makes downloaders.
package com.aliyun.downloader;

import android.content.Context;

public class AliDownloaderFactory {
    public static AliMediaDownloader create(Context context) {
        return new AliMediaDownloader();
    }
}
