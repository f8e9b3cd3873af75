/*
 * Holds one shared Retrofit instance: initRetrofit builds an OkHttp client with per-request
 * interceptors, body logging and persisted cookies, then a Retrofit with a Gson converter and an
 * RxJava2 call adapter. getService creates API proxies from it. initRetrofit must run first,
 * because retrofit and cookieJar are lateinit and reading them earlier throws. checkData is
 * composed onto service observables to turn the server's Response envelope into an Optional on
 * success or an ErrorEntity error, and it posts login or phone-binding events for some codes,
 * ready for MyObserver.
 */
package syritra.qukeduo.app.client

import android.util.Log
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import app.log.adapter.Logger
import app.util.GsonUtil
import app.util.LogUtil
import app.config.ApiUrls
import syritra.qukeduo.app.application.NApplication
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.client.entity.request.LukaRequestListWrapper
import syritra.qukeduo.app.client.entity.request.LukaRequestWrapper
import syritra.qukeduo.app.client.entity.request.Request
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.LogoutEvent
import syritra.qukeduo.app.unit.NeedBindPhoneEvent
import syritra.qukeduo.app.unit.NeedLoginEvent
import syritra.qukeduo.app.unit.player.LiveRespond
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient{
    /**
     * Lazy, so the application instance is only read on first use; it backs cookieJar's
     * persistence.
     */
    val spCookie : SharedPrefsCookiePersistor by lazy {
        SharedPrefsCookiePersistor(NApplication.getInstance())
    }
    lateinit var cookieJar: PersistentCookieJar
    private lateinit var retrofit: Retrofit
    /**
     * Successful responses emit Optional(data); any other response becomes an ErrorEntity error
     * carrying the server code and msg, with a null msg turned into "".
     */
    fun <T> checkData(): ObservableTransformer<Response<T>, Optional<T>> {
        return ObservableTransformer { upstream ->
            upstream.flatMap {
                if (it.isSuccessful) {
                    return@flatMap Observable.just(Optional(it.data))
                } else {
                    val msg = it.msg ?: ""
                    when (it.code) {
                        -100 -> {
                            // Code -100 posts LogoutEvent before NeedLoginEvent, then still fails
                            // the stream.
                            LogoutEvent().post()
                            NeedLoginEvent().post()
                            return@flatMap Observable.error(ErrorEntity(it.code, msg))
                        }
                        -201 -> {
                            NeedBindPhoneEvent().post()
                            return@flatMap Observable.error(ErrorEntity(it.code, msg))
                        }
                        -301 -> {
                            // For -301 the data is serialized into the error's third argument; if
                            // data is not a LiveRespond the cast throws and the stream fails with
                            // that exception instead.
                            val errorJson = GsonUtil.toJson(it.data as LiveRespond)
                            return@flatMap Observable.error(ErrorEntity(it.code, msg, errorJson))
                        }
                        else -> {
                            return@flatMap Observable.error(ErrorEntity(it.code, msg))
                        }

                    }
                }
            }
        }
    }

    fun <T> wrapPostBody(bodyEntity: Request<T>):LukaRequestWrapper<T> {
        return LukaRequestWrapper(bodyEntity)
    }

    fun <T> wrapPostListBody(bodyEntityList: List<Request<T>>): LukaRequestListWrapper<T> {
        return LukaRequestListWrapper(bodyEntityList)
    }

    /**
     * Needs initRetrofit to have run, since retrofit is lateinit.
     */
    fun <T> getService(serviceClass: Class<T>): T{
        return retrofit.create(serviceClass)
    }
    /**
     * 初始化Retrofit
     */
    fun initRetrofit() {
        // SetCookieCache is held in memory and spCookie stores cookies in SharedPreferences, so
        // they last across restarts.
        cookieJar = PersistentCookieJar(SetCookieCache(), spCookie)
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.a(30, TimeUnit.SECONDS)
        httpClientBuilder.b(30, TimeUnit.SECONDS)
        //设置统一请求头
        httpClientBuilder.a( Interceptor { chain ->
            val builder = chain.request().newBuilder()
            // If any step throws IllegalArgumentException, NeedLoginEvent is posted and the
            // request still goes out with the builder as it stands.
            try {
                builder.a("Content-Type", "application/json")
                // Read inside the interceptor, so each request gets the current time in
                // milliseconds.
                builder.a("_t", System.currentTimeMillis().toString())
                builder.a("User-Agent")
                builder.a("User-Agent", UserAgentInterceptor.getUserAgent())
            }catch (e: IllegalArgumentException){
                //参数非法
                NeedLoginEvent().post()
            }
            chain.proceed(builder.build())
        })
        //设置日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> LogUtil.info("QKD_NETWORK %s", message) })
        // BODY level logs headers and full bodies of every request and response.
        val logLevel = HttpLoggingInterceptor.Level.BODY
        loggingInterceptor.setLevel(logLevel)
        httpClientBuilder.a(loggingInterceptor)
        //添加对Cookie的支持
        httpClientBuilder.cookieJar(cookieJar)
        val httpClient = httpClientBuilder.build()
        Log.i("mmm", "host = " + ApiUrls.getApiHost())
        val builder = Retrofit.Builder()
        // The host is read once here, so later changes in ApiUrls apply only after initRetrofit
        // runs again.
        builder.baseUrl(ApiUrls.getApiHost())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.b()))
        // Uses the same GsonUtil.gson as checkData's toJson, so parsing and serializing match.
        builder.addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
        builder.client(httpClient)
        retrofit = builder.build()
        // Global for the whole process: errors RxJava cannot deliver, e.g. after disposal, are
        // logged instead of reaching the default handler.
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> { e ->
            Logger.logError(e.javaClass.simpleName + ":::::" + e.message)})
    }
}
