/*
 * Wraps the Retrofit call, checks the response through RetrofitClient.checkData and delivers
 * results on the Android main thread.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional

object FirPwdSettingRepo {
    private val service = RetrofitClient.getService(FirPwdSettingService::class.java)
    fun setPassword(token: String, password: String): Observable<Optional<FirPwdSettingRespond>> =
            service.setPassword(token, password)
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())
}
