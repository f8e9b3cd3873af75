/*
 * Wraps the push-token upload call: the request passes through the client's shared data check, and
 * its result is delivered on the Android main thread.
 */
package syritra.qukeduo.app.push

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object JPushRepo {
    /**
     * Created once, when the object is first used.
     */
    private val service = RetrofitClient.getService(JPushService::class.java)

    fun uploadPushToken(registrationId: String): Observable<Optional<UtilsNamespace>> {
        return service.uploadPushToken(registrationId)
            .compose(RetrofitClient.checkData<UtilsNamespace>())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
