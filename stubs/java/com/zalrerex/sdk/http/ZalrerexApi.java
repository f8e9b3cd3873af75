// Stand-in for the zalrerex live SDK (not served): the vendor's HTTP API, as RxApiClient calls it.
// The vendor's server is not rebuilt, so these calls end in errors the callers already handle.
package com.zalrerex.sdk.http;

import com.zalrerex.sdk.entity.LikeResponse;
import com.zalrerex.sdk.module.NetWorkEntity;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ZalrerexApi {
    @GET("live/like")
    Observable<LikeResponse> sendLikePut(@Query("channel") String channel, @Query("type") int type);

    @GET("playback/data")
    Observable<ResponseBody> playbackData(@Query("channel") String channel, @Query("access_token") String token);

    @GET("access/token")
    Observable<ResponseBody> getTokenWithAccessKey(@Query("access_key") String accessKey);

    @GET("live/command")
    Observable<ResponseBody> getCommand(@Query("access_token") String token, @Query("mid") int mid);

    @GET("live/event")
    Observable<ResponseBody> getLiveEvent(@Query("channel") String channel, @Query("access_token") String token, @Query("offset") int offset);

    @GET("live/event")
    Observable<ResponseBody> getLiveEvent(@Query("channel") String channel, @Query("access_token") String token, @Query("offset") int offset, @Query("types[]") int[] types);

    @GET("live/init")
    Observable<ResponseBody> initLive(@Query("channel") String channel, @QueryMap Map<String, String> params);

    @GET("playback/init")
    Observable<ResponseBody> initPlayback(@Query("channel") String channel, @Query("access_token") String token);

    @GET("playback/init")
    Observable<ResponseBody> initPlayback(@Query("channel") String channel, @Query("access_token") String token, @Query("offset") int offset);

    @GET("live/sign")
    Observable<ResponseBody> sign(@Query("channel") String channel, @Query("act") String act, @Query("access_token") String userToken);

    @FormUrlEncoded
    @POST("live/broadcast")
    Observable<ResponseBody> broadcast(@FieldMap Map<String, Object> params);

    @GET("rtc/init")
    Observable<ResponseBody> initRtc(@Query("channel") String channel, @Query("access_token") String userToken);

    @GET("live/interaction")
    Observable<ResponseBody> interaction(@Query("type") String type, @Query("content") String content, @Query("access_token") String userToken);

    @GET("rtc/platform")
    Observable<ResponseBody> platformOpration(@Query("access_token") String token, @Query("act") String action);

    @GET("rtc/platform")
    Observable<ResponseBody> platformOpration(@Query("access_token") String token, @Query("act") String action, @Query("id") int id);

    @GET("live/flower")
    Observable<ResponseBody> sendFlower(@Query("act") String action, @Query("access_token") String token);

    @FormUrlEncoded
    @POST("live/score")
    Observable<ResponseBody> sendScore(@FieldMap Map<String, Object> params);

    @GET("live/score")
    Observable<ResponseBody> sendScore(@Query("access_token") String token, @Query("uid") int uid, @Query("role") int role, @Query("score") int score, @Query("invite_token") String inviteToken);

    @GET("live/questions")
    Observable<ResponseBody> getQuestionList(@Query("channel") String channel);

    @GET("rtc/invite")
    Observable<ResponseBody> respondInvite(@Query("access_token") String token, @Query("permission") String permission, @Query("invite_token") String inviteToken);

    @GET("live/vote")
    Observable<ResponseBody> vote(@Query("channel") String channel, @Query("act") String action, @Query("access_token") String userToken, @Query("send") String send);

    @GET("live/vote")
    Observable<ResponseBody> vote(@Query("access_token") String userToken, @Query("act") String action, @Query("user_id") String userId);

    @GET
    Observable<ResponseBody> getRxRequest(@Url String url);

    @GET
    Observable<Response<Void>> getRxRequestNoBody(@Url String url);

    @GET("live/operator")
    Observable<ResponseBody> setOperator(@Query("act") String action, @Query("channel") String channel, @Query("user_id") String userId, @Query("user_role") String userRole);

    @GET("live/operator")
    Observable<NetWorkEntity> getOperators(@Query("act") String action, @Query("channel") String channel, @Query("type") int type, @Query("access_token") String userToken);

    @GET("live/cmd")
    Observable<ResponseBody> postCmd(@Query("act") String act, @Query("data") String data, @Query("access_token") String token);
}
