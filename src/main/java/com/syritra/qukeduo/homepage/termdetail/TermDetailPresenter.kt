/*
 * Sends term detail requests through TermDetailRepository and routes each result to the view. Each
 * request type has its own long-lived MyObserver, made once per presenter, whose success and error
 * lambdas call the matching view method. subscribe adds all five observers to one
 * CompositeDisposable, and unsubscribe clears them and drops the view. After unsubscribe, a late
 * callback finds view null and does nothing.
 */
package com.syritra.qukeduo.homepage.termdetail

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

/**
 * 课程详情
 */
class TermDetailPresenter(private var view: TermDetailContract.View2?) :
        TermDetailContract.Presenter {

    /**
     * Collects all observers so unsubscribe can dispose them in one call.
     */
    private val disposables = CompositeDisposable()
    /**
     * Passes only the error message on to the view, not the whole error object.
     */
    private val termInfoObserver = MyObserver<TermInfoRespond>({
        view?.showTermInfo(it)
    }, errorHandler = {
        view?.showTermInfoError(it.message)
    })
    private val lessonListObserver = MyObserver<LessonListRespond>({
        view?.showLessonList(it)
    }, errorHandler = {
        view?.showLessonListError(it.message)
    })
    private val subscribeObserver = MyObserver<UtilsNamespace>({
        view?.onStatSuccess()
    }, errorHandler = {
        view?.showSubscribeError(it)
    })
    private val installmentObserver = MyObserver<InstallmentRespond>({
        view?.showInstallment(it)
    }, errorHandler = {
        view?.showInstallmentError(it)
    })
    /**
     * Has no handlers, so the order-stat result and any error are ignored.
     */
    private val orderObserver = MyObserver<UtilsNamespace>()

    /**
     * Binds this presenter into the view at construction, which is how the view gets it.
     */
    init {
        view?.setPresenter(this)

    }

    /**
     * Registers all observers with the composite so a later clear disposes each of them.
     */
    override fun subscribe() {
        disposables.add(termInfoObserver)
        disposables.add(lessonListObserver)
        disposables.add(subscribeObserver)
        disposables.add(orderObserver)
        disposables.add(installmentObserver)
    }

    /**
     * Clearing first and then nulling the view stops further view calls from any pending request.
     */
    override fun unsubscribe() {
        disposables.clear()
        view = null
    }

    /**
     * Always reuses the same observer, so results always reach showTermInfo or showTermInfoError.
     */
    override fun loadTermInfo(termId: String) {
        TermDetailRepository.fetchTermInfo(termId)
            .subscribe(termInfoObserver)
    }


    override fun loadLessonList(termId: String) {
        TermDetailRepository.fetchLessonList(termId).subscribe(lessonListObserver)
    }

    override fun subscribeTerm(termId: String) {
        TermDetailRepository.subscribeTerm(termId).subscribe(subscribeObserver)
    }

    /**
     * The result only feeds orderObserver and is never shown.
     */
    override fun recordOrderStat(cpsId: Int, orderId: String) {
        TermDetailRepository.recordOrderStat(cpsId, orderId).subscribe(orderObserver)
    }

    override fun loadInstallment(termId: String, lessonId: String) {
        TermDetailRepository.fetchInstallment(termId, lessonId)
            .subscribe(installmentObserver)
    }
}
