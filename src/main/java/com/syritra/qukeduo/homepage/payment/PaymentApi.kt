/*
 * Exposes the payment list request as a singleton. The Retrofit service is created once, each
 * response passes through RetrofitClient.checkData(), and results are delivered on the Android
 * main thread.
 */
package com.syritra.qukeduo.homepage.payment

import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PaymentApi {
    private val service = RetrofitClient.getService(PaymentService::class.java)
    fun getPaymentList(): Observable<Optional<PaymentRespond>> =
        service.getPaymentList()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
