/*
 * Holds the process-wide state behind the Retrofit client: the application context, the
 * credentials, one API proxy per host type, and a CompositeDisposable that RxObserver subclasses
 * register with. Every request method gets its proxy from getApi, so whether setCredentials has
 * been called decides between the type-1 proxy that carries appKey and appId and the type-2 proxy
 * that carries neither. release drops both the tracked subscriptions and the proxies.
 */
package com.zalrerex.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrerex.media.player.net.RetrofitFactory;
import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.entity.LikeResponse;
import com.zalrerex.sdk.module.NetWorkEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Static entry point to the HTTP API. Each call takes the cached ZalrerexApi, subscribes on a
 * background scheduler and delivers results on the Android main thread. The returned Observable is
 * the bare API call, because subscribeOn and observeOn built a new chain and did not change it.
 */
public final class RxApiClient {
    /**
     * getApi reassigns this each time it builds a proxy.
     */
    public static String baseUrl = "https://open.vendor.example";

    private static String appKey;
    private static int appId;
    /**
     * Keys are host types 1 and 2. Each proxy is built once per key and reused until release
     * clears the map.
     */
    private static ConcurrentHashMap<Integer, ZalrerexApi> apiCache;
    private static Context context;

    private static CompositeDisposable disposables;

    static {
        // Created here, and getApi recreates it if it is ever null; release only clears the map.
        apiCache = new ConcurrentHashMap<>(2);
    }

    /**
     * 初始化
     *
     * @param context 上下文对象,建议使用application对象
     */
    public static void init(Context context) {
        // Only the first call stores a context, and later calls are ignored. Keeping the
        // application context means the static field does not hold an Activity.
        if (RxApiClient.context == null) {
            RxApiClient.context = context.getApplicationContext();
        }
    }

    /**
     * Only proxies built after this call use the new values. A type-1 proxy already in the cache
     * keeps the credentials it was built with until release clears the cache.
     */
    public static void setCredentials(String appKey, int appId) {
        RxApiClient.appKey = appKey;
        RxApiClient.appId = appId;
    }

    // hostType 1: 带appKey/appId的https接口, 2: 默认https接口
    private static synchronized ZalrerexApi getApi(int hostType) {
        if (apiCache == null) {
            apiCache = new ConcurrentHashMap<>(2);
        }
        // Without a non-empty appKey and a positive appId, any request falls back to type 2, so
        // every call before setCredentials uses the proxy without credentials.
        hostType = isConfigured() ? hostType : 2;

        // Because the method is synchronized, two threads cannot both build a proxy for the same
        // type.
        ZalrerexApi api = apiCache.get(hostType);
        if (null == api) {
            // Type 1 passes appKey and appId to RetrofitFactory.build, while type 2 passes an
            // empty key and -1.
            if (1 == hostType) {
                baseUrl = "https://open.vendor.example";
                api = (ZalrerexApi) RetrofitFactory.build(context, "https://open.vendor.example", appKey, appId).create(ZalrerexApi.class);
            } else {
                baseUrl = "https://open.vendor.example";
                api = (ZalrerexApi) RetrofitFactory.build(context, "https://open.vendor.example", "", -1).create(ZalrerexApi.class);
            }
            apiCache.put(hostType, api);
        }

        return api;
    }

    public static void setHostGroup(List<List<String>> group) {
        if (group == null) return;
        // A null group is ignored, and RetrofitFactory keeps whatever group it had before.
        RetrofitFactory.setHostGroup(group);
    }

    public static boolean isConfigured() {
        return !TextUtils.isEmpty(appKey) && appId > 0;
    }

    public static void clearCredentials() {
        // Setting appId to -1 makes isConfigured false, so getApi serves type 2 until credentials
        // are set again.
        appKey = null;
        appId = -1;
    }

    public static CompositeDisposable getCompositeDisposable() {
        if (disposables == null) {
            // Creation uses double-checked locking. The lock is the CompositeDisposable class
            // object, which any other code synchronizing on that class also uses.
            synchronized (CompositeDisposable.class) {
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
            }
        }
        return disposables;
    }

    public static void releaseDisposables() {
        if (disposables != null) {
            // Disposing cancels every request whose RxObserver registered here. Setting the field
            // to null lets the next getCompositeDisposable call start a new container.
            disposables.dispose();
            disposables = null;
        }
    }

    public static void release() {
        releaseDisposables();
        if (apiCache != null) {
            // The next getApi call rebuilds its proxy with whatever credentials and context are
            // current at that time.
            apiCache.clear();
        }
    }

    //-----------公共接口 start------------------------
    //点赞
    public static Observable<LikeResponse> sendLike(String channel, int type) {
        // Unlike the other methods, this one subscribes nothing. The request starts only when the
        // caller subscribes to the returned Observable, which is already scheduled.
        return getApi(1).sendLikePut(channel, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取回放互动数据
    public static Observable<ResponseBody> playbackData2(String channel, String token, Observer<ResponseBody> observer) {
        Observable<ResponseBody> data = getApi(1).playbackData(channel, token);
        data.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return data;
    }

    //获取token
    public static Observable<ResponseBody> getToken(String accessToken, Observer<ResponseBody> observer) {
        // PlayStatistical.requestAccessAuth calls this with an AccessAuthObserver, which turns the
        // reply into OnAccessAuthCallback calls.
        Observable<ResponseBody> token = getApi(1).getTokenWithAccessKey(accessToken);
        token.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return token;
    }

    //获取指令
    public static Observable<ResponseBody> getCommand2(String token, int types, Observer<ResponseBody> observer) {
        Observable<ResponseBody> cmd = getApi(1).getCommand(token, types);
        cmd.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return cmd;
    }

    //查询当前位置以后的事件
    public static Observable<ResponseBody> getLiveEventWithOffset(String channel, String token, int offset, Observer<ResponseBody> observer) {
        // Uses the same getLiveEvent call as getLiveEvent2, but without the types argument.
        Observable<ResponseBody> liveEvent = getApi(1).getLiveEvent(channel, token, offset);
        liveEvent.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return liveEvent;
    }

    //查询事件
    public static Observable<ResponseBody> getLiveEvent2(String channel, String token, int offset, int[] types, Observer<ResponseBody> observer) {
        Observable<ResponseBody> liveEvent = getApi(1).getLiveEvent(channel, token, offset, types);
        liveEvent.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return liveEvent;
    }

    //初始化直播
    public static Observable<ResponseBody> initLive2(String channel, Map<String, String> params, Observer<ResponseBody> observer) {
        // The params map goes to initLive unchanged.
        Observable<ResponseBody> responseBody = getApi(1).initLive(channel, params);
        responseBody.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return responseBody;
    }

    //初始化回放
    public static Observable<ResponseBody> initPlayback2(String channel, String token, int offset, Observer<ResponseBody> observer) {
        Observable<ResponseBody> response;
        // An offset of 0 selects the overload that takes no offset argument.
        if (offset == 0) {
            response = getApi(1).initPlayback(channel, token);
        } else {
            response = getApi(1).initPlayback(channel, token, offset);
        }
        response.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return response;
    }

    //注册签到
    public static Observable<ResponseBody> sign2(String channel, String userToken, Observer<ResponseBody> observer) {
        // The action is fixed to "sign". The observer is subscribed at once, so the request is
        // under way before this method returns.
        Observable<ResponseBody> sign = getApi(1).sign(channel, "sign", userToken);
        sign.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return sign;
    }

    //启动广播
    public static Observable<ResponseBody> broadcast2(Map<String, Object> params, Observer<ResponseBody> observer) {
        Observable<ResponseBody> broadcast = getApi(1).broadcast(params);
        broadcast.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return broadcast;
    }

    //初始化RTC
    public static Observable<ResponseBody> initRtc2(String channel, String userToken, Observer<ResponseBody> observer) {
        Observable<ResponseBody> rtc = getApi(1).initRtc(channel, userToken);
        rtc.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return rtc;
    }

    //提交问题
    public static Observable<ResponseBody> askQuestion(String user_token, String content, Observer<ResponseBody> observer) {
        Observable<ResponseBody> question = getApi(1).interaction("question", content, user_token);
        question.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return question;

    }

    public static Observable<ResponseBody> platformOperation(String action, int id, Observer<ResponseBody> observer) {
        Observable<ResponseBody> response;
        // An id of -1 means no id is sent. Both branches authenticate with MtConfig.token.
        if (id == -1) {
            response = getApi(1).platformOpration(MtConfig.token, action);
        } else {
            response = getApi(1).platformOpration(MtConfig.token, action, id);
        }
        response.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return response;

    }

    //发送打赏
    public static Observable<ResponseBody> sendFlower2(String token, Observer<ResponseBody> observer) {
        Observable<ResponseBody> flower = getApi(1).sendFlower("send", token);
        flower.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return flower;
    }

    //发分数
    public static Observable<ResponseBody> sendScoreWithMap(String token, Map<String, Object> map, Observer<ResponseBody> observer) {
        // Writes access_token into the caller's own map, replacing any value already stored under
        // that key.
        map.put("access_token", token);
        Observable<ResponseBody> score = getApi(1).sendScore(map);
        score.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return score;
    }

    //发分数
    public static Observable<ResponseBody> sendScore2(String token, int uid, int role, int score, String invite_token, Observer<ResponseBody> observer) {
        Observable<ResponseBody> response = getApi(1).sendScore(token, uid, role, score, invite_token);
        response.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return response;
    }

    //获取问题列表
    public static Observable<ResponseBody> getQuestionList2(String channel, Observer<ResponseBody> observer) {
        Observable<ResponseBody> questionList = getApi(1).getQuestionList(channel);
        questionList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return questionList;
    }

    public static Observable<ResponseBody> respondInvite2(String permission, String invite_token, Observer<ResponseBody> observer) {
        // Authenticates with the global MtConfig.token rather than a caller-supplied token.
        // permission and invite_token are passed through as given.
        Observable<ResponseBody> invite = getApi(1).respondInvite(MtConfig.token, permission, invite_token);
        invite.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return invite;
    }


    //提交投票
    public static Observable<ResponseBody> vote2(String channel, String user_token, String send, Observer<ResponseBody> observer) {
        Observable<ResponseBody> vote = getApi(1).vote(channel, "vote", user_token, send);
        vote.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return vote;

    }

    //查询投票
    public static Observable<ResponseBody> getVoteList(String user_token, String user_id, Observer<ResponseBody> observer) {
        // Reuses the vote endpoint through its three-argument overload, with the action
        // "getVoteList".
        Observable<ResponseBody> vote = getApi(1).vote(user_token, "getVoteList", user_id);
        vote.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return vote;
    }

    //获取业务相关回调
    public static Observable<ResponseBody> getRxRequest2(String url, Observer<ResponseBody> observer) {
        // Goes through the type-1 proxy when credentials are set, unlike getRxRequestNoBody2.
        Observable<ResponseBody> request = getApi(1).getRxRequest(url);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return request;
    }

    //获取一些业务无关的数据回调
    public static Observable<Response<Void>> getRxRequestNoBody2(String url, Observer<Response<Void>> observer) {
        // Always uses the type-2 proxy without credentials, whatever setCredentials holds.
        // UrlRequestUtil sends its stats and fallback requests through this method.
        Observable<Response<Void>> request = getApi(2).getRxRequestNoBody(url);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return request;
    }

    //操作员设置
    public static Observable<ResponseBody> setOperator2(String channel, String user_id, String user_role, Observer<ResponseBody> observer) {
        // The action is fixed to "get".
        Observable<ResponseBody> operator = getApi(1).setOperator("get", channel, user_id, user_role);
        operator.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return operator;
    }

    //操作员列表
    public static Observable<NetWorkEntity> getOperators2(String channel, String user_token, Observer<NetWorkEntity> observer) {
        Observable<NetWorkEntity> operator = getApi(1).getOperators("list", channel, 2, user_token);
        operator.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return operator;
    }

    public static Observable<ResponseBody> postCmd2(String clientCmd, Observer<ResponseBody> observer) {
        JSONObject jsonObject = new JSONObject();
        String encode;
        try {
            // The payload is {"clientCmd": clientCmd, "check": "1"}, and the whole string is
            // URL-encoded with the one-argument URLEncoder.encode before it is sent.
            jsonObject.put("clientCmd", clientCmd);
            jsonObject.put("check", "1");
            encode = URLEncoder.encode(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the method returns null and never calls the observer, so callers
            // must handle a null result.
            return null;
        }
        Observable<ResponseBody> request = getApi(1).postCmd("live.cmd", encode, MtConfig.token);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return request;
    }
    //--------------------------end-----------------------------------
}
