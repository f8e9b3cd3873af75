/*
 * Builds the password-setting request from the Retrofit service and passes the response through
 * RetrofitClient.checkData(). It then delivers results on the Android main thread, so the
 * subscriber can update views directly.
 */
package com.syritra.qukeduo.login.pwdsetting

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PwdSettingRepository {
    private val service = RetrofitClient.getService(PwdSettingService::class.java)

    fun setPassword(token: String, password: String): Observable<Optional<PwdSettingResult>> = service.setPassword(token, password)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
