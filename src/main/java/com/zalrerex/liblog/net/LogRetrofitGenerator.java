/*
 * Builds Retrofit instances for the logging API. Each call creates a new OkHttpClient with
 * connection retry and ten-second connect, read and write timeouts, plus an interceptor that
 * stamps every request with a composed User-Agent. Gson conversion and an RxJava2 call adapter are
 * added on top. getRetrofit and getRxRetrofit build identical configurations.
 */
package com.zalrerex.liblog.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogRetrofitGenerator {

    private static final String appUserAgent = "Example-android-CloudLive";
    private static String userAgent = "Android";

    public static Retrofit getRetrofit(Context context, String baseUrl) {
        OkHttpClient client = getOkHttpClient(getUserAgent(context));
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit getRxRetrofit(Context context, String baseUrl) {
        OkHttpClient   client = getOkHttpClient(getUserAgent(context));
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The agent starts from the http.agent system property. It falls back to a WebView's user
     * agent string, or the plain default when there is no context, only if reading the property
     * throws. The app marker is then appended and, when a context is given, the package name with
     * its versionName, giving for example "<agent> <marker>/<build> com.foo/1.0".
     */
    public static String getUserAgent(Context context) {
        String ua;
        try {
            ua = System.getProperty("http.agent");
        } catch (Exception e) {
            if (context != null) {
                WebView localWebView = new WebView(context);
                ua =  localWebView.getSettings().getUserAgentString();
            } else {
                ua = userAgent;
            }
        }
        StringBuilder sb = new StringBuilder(ua);
        sb.append(" ").append(appUserAgent).append("/").append("1.3.7.20201027");

        if (context != null) {
            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                sb.append(" ").append(packageName).append("/").append(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Each call builds a separate client, so Retrofit instances made by different calls share no
     * connection pool.
     */
    private static OkHttpClient getOkHttpClient(String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(userAgent))
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Sets the User-Agent header on every outgoing request, replacing any existing value. It then
     * rebuilds the response around a body made from the text it already read.
     */
    public static class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String paramString) {
            this.userAgent = paramString;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("User-Agent", userAgent).build();
            Response response = chain.proceed(request);
            // The content type is captured before the body is consumed, so the rebuilt body keeps
            // it; the whole body is then read into memory as a string.
            MediaType contentType = response.body().contentType();
            String responseStr = response.body().string();
            if (response.body() == null)
                return response;

            // 响应体已被读取，用读取的内容重建响应体
            ResponseBody newBody = ResponseBody.create(contentType, responseStr);
            Response newResponse = response.newBuilder()
                    .body(newBody).build();
            return newResponse;
        }
    }
}
