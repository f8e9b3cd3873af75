/*
 * Retrofit declarations that fetch PayInfoResponse by term id or by compose id, each sent as a
 * form-encoded field.
 */
package syritra.qukeduo.app.unit.pay

import j.b.l_2

import syritra.qukeduo.app.client.entity.response.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import u.s.n_2

/**
 * API 接口。
 */
interface PayService {

    @FormUrlEncoded
    @n_2("/term/getPayInfo")
    fun getPayInfo(@Field("termId") termId: String): l_2<Response<PayInfoResponse>>

    /**
     * The form key composeId is what the server reads.
     */
    @FormUrlEncoded
    @n_2("/composeTerm/getPayInfo")
    fun getComposePayInfo(@Field("composeId") composeId: String): l_2<Response<PayInfoResponse>>

}
