/*
 * OkHttp interceptor that decides for each request whether a failure should be reported. It then
 * reports failed or thrown requests to ResourceStatistical on the main thread. An explicit
 * send_log header takes priority: it is stripped before the request is sent, and reporting is
 * enabled only when its first value is "request_error". Without that header, paths whose suffix is
 * php or json are reported.
 */
package com.zalrerex.sdk.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.config.StatisticalConfig;
import com.zalrerex.sdk.http.ResourceStatistical;
import com.zalrerex.utils.UrlUtil;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoadErrorStatisticalInterceptor implements Interceptor {
    private Handler handler;

    public LoadErrorStatisticalInterceptor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        List<String> sendLogs = request.headers("send_log");
        boolean isSendError = false;
        URL url = request.url().url();
        String path = url.toString();

        // Any send_log header, even with a value other than "request_error", turns off the suffix
        // rule for that request.
        if (sendLogs != null && sendLogs.size() > 0) {
            //把请求头部的 send_log 标识删除
            builder.removeHeader("send_log");
            request = builder.build();

            // Only the first send_log value is checked. For example, send_log values ["other",
            // "request_error"] leave reporting off.
            isSendError = "request_error".equals(sendLogs.get(0));
        } else {
            String suffix = UrlUtil.parseSuffix(path);
            if (!TextUtils.isEmpty(suffix) && (suffix.equals("php") || suffix.equals("json"))) {
                isSendError = true;
            }
        }

        // An exception from proceed is reported with the error code "timeout" instead of an HTTP
        // status, then rethrown to the caller.
        Response response = null;
        // If proceed throws, the failure is reported with the code "timeout" and the exception is
        // then rethrown to the caller.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            if (isSendError) {
                reportLoadError(url.toString(), "timeout");
            }
            throw e;
        }

        // A non-2xx response is reported with its status code (for example a 404 reports "404")
        // and is still returned to the caller unchanged.
        if ((response == null || !response.isSuccessful()) && isSendError) {
            reportLoadError(url.toString(), response == null ? "timeout" : String.valueOf(response.code()));
        }
        return response;
    }

    /**
     * Reporting is posted to the main looper, so the stat call runs off the network thread.
     * MtConfig.playType and the StatisticalConfig values are read when the post runs: playType 1
     * sends "4", and any other value sends "5".
     */
    private void reportLoadError(final String path, final String error_code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String suffix = UrlUtil.parseSuffix(path);
                ResourceStatistical.sendResourceStat(path, suffix, error_code, StatisticalConfig.cid, MtConfig.playType == 1 ? "4" : "5",
                        StatisticalConfig.pid, StatisticalConfig.rid, StatisticalConfig.xid, MtConfig.hostGroup, "");
            }
        });
    }
}
