/*
 * Declares the payment list endpoint, whose body comes wrapped in Response. PaymentRepo gets an
 * implementation through RetrofitClient.
 */
package syritra.qukeduo.app.unit.payment

import j.b.l_2
import syritra.qukeduo.app.client.entity.response.Response
import u.s.f_2

interface PaymentService {

    @f_2("/index//getPaymentList/v2")
    fun getPaymentList(): l_2<Response<PaymentRespond>>
}
