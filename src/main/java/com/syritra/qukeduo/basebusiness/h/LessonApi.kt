/*
 * Exposes lesson, live, term and group-QR requests from LessonService as RxJava Observables. Each
 * method calls the matching service method, runs the result through RetrofitClient.checkData(),
 * and switches delivery to the Android main thread, so subscribers can touch views directly.
 */
package com.syritra.qukeduo.basebusiness.h

import com.syritra.qukeduo.basebusiness.autonextlesson.bean.NearLessonEntity
import com.syritra.qukeduo.basebusiness.joinwxgroup.QrRespond
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.bean.VodSnapshotRespond
import com.syritra.qukeduo.bean.VodUrlRespond
import com.syritra.qukeduo.bean.service.LessonService
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 课程相关接口
 */
object LessonApi {

    /**
     * Created once when the object is initialized and reused by every method.
     */
    private val lessonService: LessonService =
        RetrofitClient.getService(LessonService::class.java)

    fun updateLearnProgress(
        lessonId: String,
        currentIndex: Int,
        max: Int,
        fgType: Int,
    ): Observable<Optional<UtilsNamespace>> {
        // Arguments go to the service in the order lessonId, currentIndex, max, fgType, and
        // swapping the three Ints still compiles. observeOn only moves delivery; the thread the
        // request runs on is left to the service and checkData.
        return lessonService.updateLearnProgress(
            lessonId,
            currentIndex,
            max,
            fgType
        )
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLiveToken(liveId: String, shop: Int): Observable<Optional<LiveRespond>> {
        return lessonService.getLiveToken(liveId, shop)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTermInfo(termId: String): Observable<Optional<TermInfoRespond>> {
        return lessonService.getTermInfo(termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getVodSnapshot(lessonId: String): Observable<Optional<VodSnapshotRespond>> {
        // Calls the service's getVideoSnapshot. getLiveSnapshot below returns the same response
        // type for a live id.
        return lessonService.getVideoSnapshot(lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLiveSnapshot(liveId: String): Observable<Optional<VodSnapshotRespond>> {
        return lessonService.getLiveSnapshot(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getVodAuth(lessonId: String): Observable<Optional<VodAuthRespond>> {
        // Vod and live auth share VodAuthRespond, and vod and live URLs share VodUrlRespond, so
        // callers can handle both kinds with the same code.
        return lessonService.getVodAuth(lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getVodUrl(lessonId: String): Observable<Optional<VodUrlRespond>> {
        return lessonService.getVodUrl(lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLiveAuth(liveId: String): Observable<Optional<VodAuthRespond>> {
        return lessonService.getLiveAuth(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLiveUrl(liveId: String): Observable<Optional<VodUrlRespond>> {
        return lessonService.getLiveUrl(liveId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNearLesson(termId: String, lessonId: String): Observable<Optional<NearLessonEntity>> {
        // Needs the term id alongside the lesson id, and both go to the service in that order.
        return lessonService.getNearLesson(termId, lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQr(termId: String): Observable<Optional<QrRespond>> {
        // Same chain as the other methods, held in a local before returning; no subscription
        // happens here.
        val observable = lessonService.getQr(termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
        return observable
    }
}
