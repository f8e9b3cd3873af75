// Stand-in for the CC (bokecc) SDK (not served): what a file download reports.
package com.bokecc.a;

public interface DownloadListener {
    /** The server answered; responseCode is its HTTP status. */
    void onStart(String url, int responseCode);

    /** Bytes written so far of fileSize; the download is done when they are equal. */
    void onProgress(long currentPosition, long fileSize, String url);

    void onError(DownloadException e, int code, String url);

    /** pause() stopped the transfer. */
    void onPause(String url);
}
