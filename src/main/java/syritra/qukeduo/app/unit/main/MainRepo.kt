/*
 * Turns each MainService endpoint into an Observable of Optional payloads delivered on the Android
 * main thread. Every method calls the matching service method, passes the Response stream through
 * RetrofitClient.checkData(), whose compose use turns Observable<Response<T>> into
 * Observable<Optional<T>>, then switches observation to the main thread. All methods share one
 * service instance, created when the object is first used.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.update.data.UpdateRespond
import androidx.annotation.Keep
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@Keep
object MainRepo {

    /**
     * Created once, when this object is first accessed, and reused by every method below.
     */
    private val service = RetrofitClient.getService(MainService::class.java)

    /**
     * observeOn comes last, so only downstream subscriber callbacks move to the main thread; work
     * done inside checkData runs on whatever thread emits the response.
     */
    fun checkVersion(): Observable<Optional<UpdateRespond>> =
        service.checkVersion()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getUserInfo(): Observable<Optional<UserInfoRespond>> =
        service.getUserInfo()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun withdrawLogOff(): Observable<Optional<UtilsNamespace>> =
        service.withdrawLogOff()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getPromotionGuide(): Observable<Optional<PromotionGuideRespond>> =
        service.getPromotionGuide()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getInterestedSubject(): Observable<Optional<InterestedSubjectRespond>> =
        service.getInterestedSubject()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The id is sent as the form field subjectId, so 3 becomes a body of subjectId=3.
     */
    fun submitInterestedSubject(subjectId: Int): Observable<Optional<UtilsNamespace>> =
        service.submitInterestedSubject(subjectId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

}
