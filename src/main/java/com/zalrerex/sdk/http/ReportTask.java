/*
 * Builds a status-report URL from the reporter's current fields and the shared StatisticalConfig
 * values, then sends it through UrlRequestUtil with MtConfig.hostGroup. The fields are read when
 * the task runs, not when it is posted, so the values sent are whatever the last report call
 * stored. The number and reason values are sent once: each is appended only when set and then
 * cleared.
 */
package com.zalrerex.sdk.http;

import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.config.StatisticalConfig;

final class ReportTask implements Runnable {

    private StatisticalReporter reporter;

    ReportTask(StatisticalReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(reporter.baseUrl);
        sb.append("?uri=");
        sb.append(reporter.uri);
        sb.append("&socket_id=");
        sb.append(reporter.socketId);
        sb.append("&status=");
        sb.append(reporter.status);
        sb.append("&xid=");
        sb.append(StatisticalConfig.xid);
        sb.append("&pid=");
        sb.append(StatisticalConfig.pid);
        sb.append("&rid=");
        sb.append(StatisticalConfig.rid);
        sb.append("&appVersion=");
        sb.append(StatisticalConfig.appVersion);
        sb.append("&appName=");
        sb.append(StatisticalConfig.packageName);
        // A number of 0 or less is left out, and a sent number is reset to 0, so later reports
        // omit it unless reportWithNumber sets it again.
        if (reporter.number > 0) {
            sb.append("&number=");
            sb.append(reporter.number);
            reporter.number = 0;
        }
        // The reason is cleared to an empty string after it is appended, so a following plain
        // report sends no reason.
        if (!TextUtils.isEmpty(reporter.reason)) {
            sb.append("&reason=");
            sb.append(reporter.reason);
            reporter.reason = "";
        }
        if(sb.length() > 0) {
            UrlRequestUtil.doRequest(sb.toString(), MtConfig.hostGroup, null);
        }
    }
}
