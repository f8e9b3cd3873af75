/*
 * Singleton that hands PayApi's three purchase-info calls to callers: each passes through
 * RetrofitClient.checkData(), which turns the Response stream into an Optional stream, and
 * delivers results on the Android main thread.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.qukeduo.homepage.pay.entity.PayInfoResponse
import com.syritra.qukeduo.homepage.pay.entity.PayInfoV2Response
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PayRepository {

    /**
     * Created once, on first access to the object, and shared by all three methods.
     */
    private val service: PayApi = RetrofitClient.getService(PayApi::class.java)

    fun getPayInfo(termId: String): Observable<Optional<PayInfoResponse>> {
        // observeOn only sets where downstream callbacks run; the thread the request itself runs
        // on is not chosen here.
        return service.getPayInfo(termId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getPayInfoV2(termId: String): Observable<Optional<PayInfoV2Response>> {
        return service.getPayInfoV2(termId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getComposePayInfo(composeId: String): Observable<Optional<PayInfoResponse>> {
        return service.getComposePayInfo(composeId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }
}
