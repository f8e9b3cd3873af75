/*
 * Static gateway for the logging network calls. It lazily builds one LogApi from a Retrofit
 * instance, runs each request on the io scheduler and delivers results on the Android main thread.
 * It also keeps a lazily created CompositeDisposable that BaseObserver fills and release() clears.
 * init should run before the first request so the user agent can include the package name and
 * version; without it, the context passed on is null and that part is skipped.
 */
package com.zalrerex.liblog.net;

import android.content.Context;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LogApiService {
    private static final String url = " http://api.example";
    private static Context context;
    private static com.zalrerex.liblog.net.LogApi mLogApi;
    private static volatile CompositeDisposable compositeDisposable;

    public static void init(Context context) {
        // Only the application context is kept, so the static field does not hold an Activity.
        LogApiService.context = context.getApplicationContext();
    }

    private static com.zalrerex.liblog.net.LogApi getLogApi() {
        if (mLogApi == null) {
            synchronized (LogApiService.class) {
                if (mLogApi == null) {
                    mLogApi = LogRetrofitGenerator.getRetrofit(context, url).create(com.zalrerex.liblog.net.LogApi.class);
                }
            }
        }
        return mLogApi;
    }

    public static Observable<ResponseBody> postRequestIgnoreProxy(String url, Map<String, String> params, Observer<ResponseBody> callback) {
        Observable<ResponseBody> observable = getLogApi().postRxRequest(url, params);
        // The callback is subscribed to the scheduled chain; the returned Observable is the
        // unscheduled original, and subscribing to it again would send a second request.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        return observable;
    }

    public static Observable<Response<Void>> postRequestIgnoreProxyAndNoBody(String url, RequestBody json, Observer<Response<Void>> callback) {
        Observable<Response<Void>> observable = getLogApi().postRequestNoBody(url, json);
        Observable<Response<Void>> scheduled = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // With a null callback nothing subscribes, so the request is never sent.
        if(callback != null){
            scheduled.subscribe(callback);
        }
        return observable;
    }

    /**
     * Created on demand, so after release() has set the field to null this returns a new empty
     * container.
     */
    public static CompositeDisposable getCompositeDisposable() {
        if(compositeDisposable == null){
            synchronized (CompositeDisposable.class){
                if (compositeDisposable == null) {
                    compositeDisposable = new CompositeDisposable();
                }
            }
        }
        return compositeDisposable;
    }

    /**
     * 集中管理访问网络加入的发布者
     */
    public static void release() {
        CompositeDisposable mCompositeDisposable = LogApiService.compositeDisposable;
        if (mCompositeDisposable != null){
            // clear() disposes every tracked request but leaves the container usable; the field is
            // still reset, so the next caller gets a fresh one.
            mCompositeDisposable.clear();
            compositeDisposable = null;
        }
    }
}
