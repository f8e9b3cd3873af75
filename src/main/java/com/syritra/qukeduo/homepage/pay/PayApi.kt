/*
 * Retrofit declaration of form-encoded POST calls that fetch purchase info, either for a single
 * term by termId or for a composed bundle by composeId; each returns the server's Response wrapper
 * as an Observable.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.qukeduo.homepage.pay.entity.PayInfoResponse
import com.syritra.qukeduo.homepage.pay.entity.PayInfoV2Response
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayApi {

    /**
     * 购买信息
     * @param termId String
     * @return Observable<Response<PayInfoResponse>>
     */
    @FormUrlEncoded
    @POST("/term/getPayInfo")
    fun getPayInfo(@Field("termId") termId: String): Observable<Response<PayInfoResponse>>

    /**
     * With no leading slash, Retrofit resolves this path relative to the base URL's path instead
     * of the host root.
     */
    @FormUrlEncoded
    @POST("term/getPayInfo/v2")
    fun getPayInfoV2(@Field("termId") termId: String): Observable<Response<PayInfoV2Response>>

    @FormUrlEncoded
    @POST("/composeTerm/getPayInfo")
    fun getComposePayInfo(@Field("composeId") composeId: String): Observable<Response<PayInfoResponse>>
}
