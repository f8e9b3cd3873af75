// Stand-in for the CC live SDK (not served): trouble-shooting reports for the vendor's log host,
// which is not rebuilt; the values are kept and nothing leaves the device.
package com.bokecc.sdk.mobile.live.util.report;

public final class ReportLogUtils {
    private static final ReportLogUtils INSTANCE = new ReportLogUtils();
    private String roomId;
    private String userId;
    private String viewerId;
    private String liveId;
    private String recordId;
    private String liveStartTime;
    private long startTime;
    private boolean hasReportFirst;

    public static ReportLogUtils getInstance() {
        return INSTANCE;
    }

    public void setBaseData(String roomId, String userId, int type) {
        this.roomId = roomId;
        this.userId = userId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setHasReportFirst(boolean hasReportFirst) {
        this.hasReportFirst = hasReportFirst;
    }

    public void startLogin() {
    }

    public void reportLogin(int code, String msg) {
    }

    public void startConnect() {
    }

    public void reportPusher(int code, String url) {
    }

    public void reportStartPlay(String url, int retryCount, String extra) {
    }

    public void reportStartPlayFailed(int code, String msg) {
    }

    public void reportStartPlayFailed(int code, String url, int retryCount, String extra) {
    }

    public void reportHeartbeat(String url, PlayBufferFlag bufferFlag, int heartbeatCount, int playing, String extra) {
    }
}
