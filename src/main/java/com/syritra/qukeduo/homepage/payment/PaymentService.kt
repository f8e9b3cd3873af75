/*
 * Declares the Retrofit GET call for the payment list, returning an RxJava Observable of the
 * Response-wrapped PaymentRespond.
 */
package com.syritra.qukeduo.homepage.payment

import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET

interface PaymentService {
    @GET("/index//getPaymentList/v2")
    fun getPaymentList(): Observable<Response<PaymentRespond>>
}
