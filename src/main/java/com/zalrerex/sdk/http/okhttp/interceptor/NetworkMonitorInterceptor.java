/*
 * OkHttp interceptor that fails fast with NetworkUnavailableException when offline requests are
 * not allowed and NetMonitor reports no network.
 */
package com.zalrerex.sdk.http.okhttp.interceptor;

import android.content.Context;

import com.zalrerex.sdk.exception.NetworkUnavailableException;
import com.zalrerex.utils.NetMonitor;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkMonitorInterceptor implements Interceptor {
    private boolean allowOffline;
    /**
     * The context is held weakly, so this interceptor does not keep it alive.
     */
    private WeakReference<Context> contextRef;

    public NetworkMonitorInterceptor(Context context, boolean allowOffline) {
        this.allowOffline = allowOffline;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!allowOffline) {
            // Once the context has been collected, get() returns null and that null is passed to
            // NetMonitor as it is.
            boolean isAvailable = NetMonitor.isNetworkAvailable(contextRef.get());
            if (!isAvailable) {
                throw new NetworkUnavailableException();
            }
        }

        Response response = chain.proceed(chain.request());

        return response;
    }
}
