// Stand-in for the zalrerex live SDK (not served): a downloaded playback package and its progress.
package com.zalrerex.sdk.offline.mode;

public class DownloadInfoMode {
    public String id;
    public String url;
    public int pn;
    public String cid;
    public String xid;
    public String rid;
    public String uid;
    public String pid;
    public int ctype;
    /** 0 waiting, 1 downloading, 2 paused, 4 failed, 5 finished. */
    public int state;
    public long finishSize;
    public long totalSize;
}
