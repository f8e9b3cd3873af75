/*
 * Declares the Retrofit endpoints for address data; each returns the raw Response wrapper that
 * EditAddressInfoRepo passes through checkData.
 */
package syritra.qukeduo.app.unit.address

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface EditAddressInfoService {

    // 提交地址
    @FormUrlEncoded
    @POST("/order/addAddress")
    fun addOrderAddress(@Field("orderId") orderId: String, @Field("address") address: String): Observable<Response<Empty>>

    @GET("/user/getAddress")
    fun getUserAddress(): Observable<Response<AddressBody>>

    /**
     * FormUrlEncoded is required for FieldMap, which sends each map entry as its own form field,
     * so the six entries built in EditAddressInfoRepo arrive as six separate fields.
     */
    @FormUrlEncoded
    @POST("/user/updateAddress")
    fun updateUserAddress(
        @FieldMap map: Map<String, String>
    ): Observable<Response<Empty>>
}
