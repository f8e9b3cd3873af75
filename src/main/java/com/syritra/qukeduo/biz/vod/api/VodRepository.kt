/*
 * Wraps the Retrofit-built VodService in a singleton so callers get lesson words, lesson
 * materials, practice tips, lesson info and playback authorization as Observables. Each method
 * runs the raw Response through RetrofitClient.checkData() and moves delivery to the Android main
 * thread, so subscribers may touch views directly.
 */
package com.syritra.qukeduo.biz.vod.api

import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonDatasRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonPracticeTipsRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonWordsRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object VodRepository {
    /**
     * Created once, when the object is first accessed, and shared by every method below.
     */
    private val service: VodService = RetrofitClient.getService(VodService::class.java)

    fun fetchLessonWords(lessonId: String): Observable<Optional<LessonWordsRespond>> {
        // observeOn below only moves the callbacks to the main thread; the thread that performs
        // the request is not chosen here.
        return service.fetchLessonWords(lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchLessonDatas(termId: String, lessonId: String): Observable<Optional<LessonDatasRespond>> {
        // Callers pass termId first here, unlike the other methods, and the call swaps them into
        // the service's lessonId, termId order.
        return service.fetchLessonDatas(lessonId, termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchPracticeTips(lessonId: String, termId: String): Observable<Optional<LessonPracticeTipsRespond>> {
        return service.fetchPracticeTips(lessonId, termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchLessonInfo(lessonId: String, termId: String): Observable<Optional<VideoRespond>> {
        return service.fetchLessonInfo(lessonId, termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchPlayAuth(liveId: String): Observable<Optional<VodAuthRespond>> {
        // The liveId argument is sent as the service's videoId query parameter.
        return service.fetchPlayAuth(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
