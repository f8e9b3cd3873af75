/*
 * Exposes the term detail network calls as observables. Each method calls the matching
 * TermDetailService endpoint, passes the Response through RetrofitClient.checkData() to get an
 * Optional of the payload, and switches delivery to the Android main thread. Because of that
 * thread switch, TermDetailPresenter's observers can call view methods directly. The service is
 * built once, when the object is first used, and every method shares it.
 */
package com.syritra.qukeduo.homepage.termdetail

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 课程详情
 */
object TermDetailRepository {

    /**
     * Created when the object is first used and shared by every call.
     */
    private val service = RetrofitClient.getService(TermDetailService::class.java)

    fun fetchTermInfo(termId: String): Observable<Optional<TermInfoRespond>> {
        return service.getTermInfo(termId).compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchLessonList(termId: String): Observable<Optional<LessonListRespond>> {
        return service.getLessonList(termId).compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun subscribeTerm(termId: String): Observable<Optional<UtilsNamespace>> {
        return service.subscribeTerm(termId).compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the cps id as an Int form field with the order id string.
     */
    fun recordOrderStat(cpsId: Int, orderId: String): Observable<Optional<UtilsNamespace>> {
        return service.recordOrderStat(cpsId, orderId).compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both ids are sent as form fields to the installment endpoint.
     */
    fun fetchInstallment(termId: String, lessonId: String): Observable<Optional<InstallmentRespond>> {
        return service.getInstallment(termId, lessonId).compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
