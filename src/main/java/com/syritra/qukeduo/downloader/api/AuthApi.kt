package com.syritra.qukeduo.downloader.api

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Both calls unwrap the response with RetrofitClient.checkData into Optional<AuthRespond> and
 * deliver it on the main thread.
 */
internal object AuthApi {

    private val service = RetrofitClient.getService(AuthService::class.java)

    // 课程回放下载授权
    fun getPlayAuthByLesson(lessonId: String): Observable<Optional<AuthRespond>> =
        service.fetchLessonAuth(lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    // 直播课回放下载授权
    fun getPlayAuthByLive(liveId: String): Observable<Optional<AuthRespond>> =
        service.fetchLiveAuth(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
