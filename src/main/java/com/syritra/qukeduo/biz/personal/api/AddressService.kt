/*
 * Declares the Retrofit endpoints that read and save the user's address and attach an address to
 * an order. The two POSTs are form-encoded, and every reply is parsed into Response.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.POST

interface AddressService {
    @GET("/user/getAddress")
    fun getAddress(): Observable<Response<AddressBody>>

    /**
     * With FieldMap, each map entry becomes one form field named by its key.
     */
    @FormUrlEncoded
    @POST("/user/updateAddress")
    fun updateAddress(
            @FieldMap info: Map<String, String>
    ): Observable<Response<UtilsNamespace>>

    @FormUrlEncoded
    @POST("/order/addAddress")
    fun addAddress(@Field("orderId") orderId: String, @Field("address") address: String): Observable<Response<UtilsNamespace>>

}
