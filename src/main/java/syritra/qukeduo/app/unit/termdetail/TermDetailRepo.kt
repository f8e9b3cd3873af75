/*
 * Wraps each TermDetailService endpoint in the same chain. The raw Response stream goes through
 * RetrofitClient.checkData(), which turns it into an Optional of the payload, and observeOn then
 * moves delivery to the Android main thread so observers can update views directly. getWaitLives
 * is the only method that takes no argument, and it is not called from the presenter.
 */
package syritra.qukeduo.app.unit.termdetail

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond
import syritra.qukeduo.app.utils.unit.entity.RemindRespond

object TermDetailRepo {
    /**
     * Created once, on first access of the object, and shared by every method.
     */
    private val service = RetrofitClient.getService(TermDetailService::class.java)
    /**
     * observeOn changes only where results are delivered, so the thread the request itself runs on
     * is left to the service and RetrofitClient.
     */
    fun getTermInfo(termId: String): Observable<Optional<TermInfoRespond>> =
        service.getTermInfo(termId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getInstallmentInfo(
        termId: String,
        lessonId: String
    ): Observable<Optional<InstallmentRespond>> =
        service.getInstallmentInfo(termId, lessonId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getLessonList(termId: String): Observable<Optional<LessonListRespond>> =
        service.getLessonList(termId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getWechatGroupInfo(termId: String): Observable<Optional<WechatRespond>> =
        service.getWechatGroupInfo(termId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getWaitLives(): Observable<Optional<RemindRespond>> =
        service.getWaitLives().compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun subscribeFreeTerm(termId: String): Observable<Optional<Empty>> =
        service.subscribeFreeTerm(termId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun cpsPaySucceed(cpsId: Int, orderId: String): Observable<Optional<Empty>> =
        service.cpsPaySucceed(cpsId, orderId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
