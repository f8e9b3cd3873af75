/*
 * Builds one shared Retrofit client on OkHttp with cookies persisted in shared preferences, then
 * hands out service proxies and helpers that wrap request bodies and unwrap responses.
 * initRetrofit must run first: getService, cookieJar and spCookie all depend on the lateinit
 * fields it fills. Every call on this client passes through a header interceptor and then a
 * body-level logger. checkData turns a Response stream into Optional data on success. Otherwise it
 * fires events for some error codes and emits an ErrorEntity error.
 */
package com.syritra.qukeduo.network.client

import android.util.Log
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.syritra.qukeduo.network.base.PayEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.network.base.ShareEvent
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.network.client.entity.request.LukaRequestListWrapper
import com.syritra.qukeduo.network.client.entity.request.LukaRequestWrapper
import com.syritra.qukeduo.network.client.entity.request.Request
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import syritra.qukeduo.app.a.JsonHelper
import java.util.concurrent.TimeUnit

/** Retrofit客户端 */
object RetrofitClient {
    /**
     * Set only by initRetrofit, so getService throws before init.
     */
    private lateinit var retrofit: Retrofit
    lateinit var cookieJar: PersistentCookieJar
    lateinit var retrofitClientBuild: RetrofitClientBuild
    /**
     * Lazy, and reads CONTEXT from retrofitClientBuild on first access, so touching it before
     * initRetrofit sets that field throws.
     */
    val spCookie: SharedPrefsCookiePersistor by lazy {
        SharedPrefsCookiePersistor(retrofitClientBuild.CONTEXT)
    }

    fun initRetrofit(
        retrofitClientBuild: RetrofitClientBuild,
        logger: HttpLoggingInterceptor.Logger? = null
    ) {
        this.retrofitClientBuild = retrofitClientBuild
        // Hands the same build config to UserAgentInterceptor before any request can ask it for a
        // user agent.
        UserAgentInterceptor.retrofitClientBuild = retrofitClientBuild
        // Cookies live in the in-memory SetCookieCache and are also written through spCookie, so
        // they survive restarts.
        cookieJar = PersistentCookieJar(SetCookieCache(), spCookie)
        // OkHttp Builder
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) // 连接超时时间
                .readTimeout(30, TimeUnit.SECONDS) // 读取超时时间
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    //添加请求头
                    try {
                        // Header calls mutate the builder in order, so if one throws, the request
                        // still goes out with the headers set before it.
                        request.header("Content-Type", "application/json")
                                .header("_t", System.currentTimeMillis().toString())
                                .removeHeader("User-Agent")
                                .header("User-Agent", UserAgentInterceptor.getUserAgent())
                    } catch (e: IllegalArgumentException) { //添加非法字符处理
                        // An illegal header value, such as bad characters in the user agent, is
                        // reported as a ShareEvent instead of failing the call.
                        ShareEvent().send()
                    }
                    return@addInterceptor chain.proceed(request.build())
                }.addInterceptor(
                        HttpLoggingInterceptor(
                                logger ?: HttpLoggingInterceptor.Logger { Log.i("QKD_NETWORK", it) })
                                .setLevel(HttpLoggingInterceptor.Level.BODY)
                ).cookieJar(cookieJar).build()
        Log.i("RetrofitClient", "host = " + retrofitClientBuild.HOSTURL)
        // Retrofit Builder
        retrofit = Retrofit.Builder()
                .baseUrl(retrofitClientBuild.HOSTURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(JsonHelper.gson()))
                .client(okHttpClient)
                .build()
        // Registered globally, so errors RxJava cannot deliver are logged here rather than
        // rethrown to crash the app.
        RxJavaPlugins.setErrorHandler { throwable ->
            Log.e("RetrofitClient", throwable::class.java.simpleName + ":::::" + throwable.message)
        }
    }

    fun <T> getService(
        serviceClass: Class<T>
    ): T = retrofit.create(serviceClass)

    //包裹请求参数
    fun <T> wrapPostBody(
        bodyEntity: Request<T>
    ): LukaRequestWrapper<T> = LukaRequestWrapper(bodyEntity)

    fun <T> wrapPostListBody(
        bodyEntityList: List<@JvmSuppressWildcards Request<T>>
    ): LukaRequestListWrapper<T> = LukaRequestListWrapper(bodyEntityList)

    //包裹返回数据泛型
    fun <T> checkData(
    ): ObservableTransformer<Response<T>, Optional<T>> {
        // Each Response becomes exactly one emission: an Optional on success or an ErrorEntity
        // error, with response.isSuccessful() choosing the branch.
        return ObservableTransformer { upstream ->
            upstream.flatMap { response ->
                when {
                    // The data is cast to T without a check, so a wrong type surfaces later, where
                    // the value is used.
                    response.isSuccessful() -> Observable.just(Optional(response.data as T))
                    else -> when (response.code) {
                        -100 -> {
                            // Code -100 sends both a refresh and a share event before failing the
                            // stream.
                            RefreshEvent().send()
                            ShareEvent().send()
                            // A null msg becomes "", so ErrorEntity.message is never null.
                            Observable.error(ErrorEntity(response.code, response.msg ?: ""))
                        }
                        -201 -> {
                            // For example, code -201 with msg null sends PayEvent, then emits
                            // ErrorEntity(-201, "").
                            PayEvent().send()
                            Observable.error(ErrorEntity(response.code, response.msg ?: ""))
                        }
                        -301 -> {
                            // Only -301 keeps the payload: data is serialized to JSON and carried
                            // in ErrorEntity.data, which stays "" for every other code.
                            val subscribeErrorData = JsonHelper.toJson(response.data)
                            Log.e("RetrofitClient", "subscribeErrorData= $subscribeErrorData")
                            Observable.error(
                                    ErrorEntity(
                                            response.code,
                                            response.msg ?: "",
                                            subscribeErrorData
                                    )
                            )
                        }
                        else -> Observable.error(ErrorEntity(response.code, response.msg ?: ""))//请求异常
                    }
                }
            }
        }
    }

}
