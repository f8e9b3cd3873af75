/*
 * Uploads each non-empty log message as a JSON request body to LogConsts.URL. The upload is queued
 * as a task on the SingleThreadPool instance, so the caller does not wait on the network. Priority
 * and tag are accepted but not sent; only the message text is posted. release() calls release on
 * the same pool instance the uploads are queued on.
 */
package com.zalrerex.liblog.logger.strategy;

import android.text.TextUtils;

import com.zalrerex.common.utils.SingleThreadPool;
import com.zalrerex.liblog.consts.LogConsts;
import com.zalrerex.liblog.interfaces.ILifeStyle;
import com.zalrerex.liblog.net.BaseObserver;
import com.zalrerex.liblog.net.LogApiService;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * 使用云直播服务器打印日志策略
 */

public class ServerLogStrategy implements ILifeStyle, LogStrategy {

    @Override
    public void log(int priority, String tag, final String message) {
        // Null or empty messages are dropped here, before any task is queued.
        if (TextUtils.isEmpty(message)) return;

        SingleThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                post(LogConsts.URL, message);
            }
        });
    }

    @Override
    public void release() {
        SingleThreadPool.getInstance().release();
    }

    /**
     * The body is posted with a JSON media type through LogApiService; the empty BaseObserver only
     * tracks the subscription in the shared CompositeDisposable and ignores the result.
     */
    private void post(String url, String body) {
        LogApiService.postRequestIgnoreProxyAndNoBody(url,
                 RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body),
                 new BaseObserver<Response<Void>>() {});
    }
}
