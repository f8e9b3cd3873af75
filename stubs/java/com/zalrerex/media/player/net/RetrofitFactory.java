// Stand-in for the zalrerex media player library (not served): builds the Retrofit of the vendor API.
package com.zalrerex.media.player.net;

import android.content.Context;

import com.zalrerex.media.player.util.UserAgentUtil;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {
    private static List<List<String>> hostGroup;

    private RetrofitFactory() {
    }

    public static void setHostGroup(List<List<String>> group) {
        hostGroup = group;
    }

    /** appKey and appId go out as headers when set (appId above 0). */
    public static Retrofit build(Context context, String baseUrl, final String appKey, final int appId) {
        final String userAgent = context == null ? "" : UserAgentUtil.getUserAgent(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder().header("User-Agent", userAgent);
                    if (appKey != null && !appKey.isEmpty() && appId > 0) {
                        builder.header("appKey", appKey).header("appId", String.valueOf(appId));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
