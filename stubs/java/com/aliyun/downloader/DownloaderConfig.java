// Stand-in for the Aliyun VOD downloader SDK (not served): network timeouts of a download.
package com.aliyun.downloader;

public class DownloaderConfig {
    public int mConnectTimeoutS = 15;
    public int mNetworkTimeoutMs = 15000;
}
