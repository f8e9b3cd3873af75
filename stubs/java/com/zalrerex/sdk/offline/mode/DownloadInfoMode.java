// Stand-in for the zalrerex live SDK (not served): what a play statistic is sent about.
package com.zalrerex.sdk.offline.mode;

public class DownloadInfoMode {
    public String id;
    public int pn;
    public String cid;
    public String xid;
    public String rid;
    public String uid;
    public String pid;
    public int ctype;
}
