/*
 * Builds the init request. The Retrofit service is created once, together with the object.
 * appInit() passes the response through RetrofitClient.checkData() and moves delivery to the main
 * thread, so the presenter's view callbacks run on the UI thread.
 */
package syritra.qukeduo.app.unit.splash

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object SplashRepo {

    private val service: SplashService = RetrofitClient.getService(SplashService::class.java)


    fun appInit(): Observable<Optional<UtilsNamespace?>> {
        return service.appInit()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
