/*
 * Turns view requests into repository calls and routes each result back to the view. Each request
 * type has one observer built up front that forwards its success or failure to the view. subscribe
 * hands these observers to disposeContainer, and unsubscribe calls its a and sets view to null, so
 * any result that arrives later hits the null-safe calls and does nothing.
 */
package syritra.qukeduo.app.unit.termdetail

import j.b.y.a_2
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond

class TermDetailPresenter(var view: TermDetailContract.View?) :
    TermDetailContract.Presenter {
    private val disposeContainer: a_2 = a_2()
    private val getTermInfoObserver =
        MyObserver<TermInfoRespond>(onSuccess = { view?.getTermInfoSucceed(it) },
            onFailed = { view?.getTermInfoFailed(it.message) })
    private val getLessonListObserver =
        MyObserver<LessonListRespond>(onSuccess = { view?.getLessonListSucceed(it) },
            onFailed = { view?.getLessonListFailed(it.message) })

    private val subscribeFreeTermObserver =
        MyObserver<Empty>(onSuccess = { view?.subscribeFreeTermSucceed() },
            onFailed = { view?.subscribeFreeTermFailed(it) })

    private val getInstallmentInfoObserver =
        MyObserver<InstallmentRespond>(onSuccess = { view?.getInstallmentInfoSucceed(it) },
            onFailed = { view?.getInstallmentInfoFailed(it) })

    /**
     * No handlers are passed to this observer, so nothing from the cps report ever reaches the
     * view.
     */
    private val cpsPaySucceedObserver =
        MyObserver<Empty>()


    override fun subscribe() {
        disposeContainer.run {
            b(getTermInfoObserver)
            b(getLessonListObserver)
            b(subscribeFreeTermObserver)
            b(cpsPaySucceedObserver)
            b(getInstallmentInfoObserver)
        }
    }

    override fun unsubscribe() {
        disposeContainer.a()
        view = null
    }

    override fun getTermInfo(termId: String) =
        TermDetailRepo.getTermInfo(termId).subscribe(getTermInfoObserver)

    /**
     * Unlike the other requests, this builds a fresh observer for each call and passes it to
     * disposeContainer's b before subscribing. A null payload leaves the image and name as empty
     * strings, and the dialog still opens with the changed data. The failure lambda is empty, so
     * errors show nothing.
     */
    override fun getWeChatImg(data: TermInfoRespond) {
        val wechatObserver = TermDetailRepo.getWechatGroupInfo(data.termId)
        val wechatObserved = MyObserver<WechatRespond>({
            data.wechatImage = it?.wechatImage ?: ""
            data.wechatName = it?.wechatName ?: ""
            view?.showWeChatDialog(data)
        }) {}
        disposeContainer.run { b(wechatObserved) }
        wechatObserver.subscribe(wechatObserved)
    }

    override fun getLessonList(termId: String) =
        TermDetailRepo.getLessonList(termId).subscribe(getLessonListObserver)

    override fun subscribeFreeTerm(termId: String) =
        TermDetailRepo.subscribeFreeTerm(termId).subscribe(subscribeFreeTermObserver)

    override fun cpsPaySucceed(cpsId: Int, orderId: String) {
        TermDetailRepo.cpsPaySucceed(cpsId, orderId).subscribe(cpsPaySucceedObserver)
    }

    override fun getInstallmentInfo(termId: String, lessonId: String) {
        TermDetailRepo.getInstallmentInfo(termId, lessonId)
            .subscribe(getInstallmentInfoObserver)
    }

    init {
        // Running in init means the view is linked as soon as the presenter exists, before
        // subscribe is called.
        view?.setPresenter(this)
    }
}
