/*
 * Keeps the latest socket status report in package-visible fields and posts a single shared
 * ReportTask to the main looper, which reads those fields and sends them. Every report call
 * overwrites the fields before posting. If a task is still pending, its run sends the newest
 * values, not the ones stored when it was posted. cancel removes pending runs and drops the
 * singleton, so the next getInstance builds a new reporter with its own handler and task.
 */
package com.zalrerex.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>Socket 状态统计上报<p>
 */

public final class StatisticalReporter {

    private static StatisticalReporter instance;
    private Handler handler;
    private Runnable sendTask;
    String socketId;
    String status;
    String reason;
    String uri;
    int number;
    /**
     * Base of the report URL; ReportTask appends the query string to it.
     */
    String baseUrl = "https://log.lessonhub.example/stats/socket.html";

    private StatisticalReporter() {
        handler = new Handler(Looper.getMainLooper());
        // The same Runnable is reused for every post, so removeCallbacks in cancel can find and
        // remove every pending copy.
        sendTask = new ReportTask(this);
    }

    public static StatisticalReporter getInstance() {
        if (instance == null) {
            instance = new StatisticalReporter();
        }
        return instance;
    }

    /**
     * An empty reason is skipped by ReportTask, so this sends the status with no reason parameter.
     */
    public final void report(String uri, String socketId, String status) {
        reportWithReason(uri, socketId, status, "");
    }

    /**
     * A non-empty uri is URL-encoded as UTF-8 before it is stored. If encoding throws, the raw uri
     * is kept. The reason field is left unchanged.
     */
    public final void reportWithNumber(String uri, String socketId, String status, int number) {
        try {
            if(!TextUtils.isEmpty(uri)) {
                uri = URLEncoder.encode(uri, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) { }
        this.uri = uri;
        this.socketId = socketId;
        this.status = status;
        this.number = number;
        if (handler == null) return;
        handler.post(sendTask);
    }

    public final void reportWithReason(String uri, String socketId, String status, String reason) {
        try {
            if(!TextUtils.isEmpty(uri)) {
                uri = URLEncoder.encode(uri, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) { }
        this.uri = uri;
        this.socketId = socketId;
        this.status = status;
        this.reason = reason;
        if (handler == null) return;
        handler.post(sendTask);
    }

    public final void cancel() {
        if (handler == null) return;
        handler.removeCallbacks(sendTask);
        // Clearing the instance forces getInstance to create a fresh reporter on its next call.
        instance = null;
    }
}
