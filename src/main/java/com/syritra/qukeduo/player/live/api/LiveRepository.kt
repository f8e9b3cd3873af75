/*
 * Wraps the three LiveService calls as observables. Each call passes the raw Response through
 * RetrofitClient.checkData() to get an Optional body, then delivers results on the Android main
 * thread so subscribers can update views directly.
 */
package com.syritra.qukeduo.player.live.api

import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LiveRepository {

    /**
     * Built once, when the object is first used, and shared by every fetch method.
     */
    private val service: LiveService = RetrofitClient.getService(LiveService::class.java)

    /**
     * fromShare defaults to 0 and is sent unchanged as the fromShare query parameter.
     */
    fun fetchLiveInfo(
        liveId: String,
        fromShare: Int = 0
    ): Observable<Optional<LiveRespond>> =
        service.getLiveInfo(liveId, fromShare)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun fetchVideoInfo(lessonId: String, termId: String): Observable<Optional<VideoRespond>> =
        service.getLessonInfo(lessonId, termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun fetchAdInfo(liveId: String): Observable<Optional<AdInfoRespond>> =
        service.getAdInfo(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

}
