/*
 * Shared access to the payment list. It gets the service from RetrofitClient once and passes each
 * response through RetrofitClient.checkData before returning it.
 */
package syritra.qukeduo.app.unit.payment

import j.b.l_2
import j.b.x.c.a_2
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional

object PaymentRepo {

    private val service: PaymentService = RetrofitClient.getService(PaymentService::class.java)

    fun getPaymentList(): l_2<Optional<PaymentRespond>> {
        return service.getPaymentList()
            .compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }
}
