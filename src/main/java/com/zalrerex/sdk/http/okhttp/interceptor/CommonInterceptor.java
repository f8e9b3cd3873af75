/*
 * OkHttp interceptor that replaces the User-Agent header with the configured value before the
 * request goes on down the chain.
 */
package com.zalrerex.sdk.http.okhttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {
    private final String userAgent;

    public CommonInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // When the userAgent is null or empty, the request goes through unchanged and keeps its
        // own User-Agent.
        if (!TextUtils.isEmpty(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        Response response = chain.proceed(request);

        return response;
    }
}
