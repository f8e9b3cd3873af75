/*
 * Retrofit interface for the confirm-order endpoints: one GET with a query parameter and two
 * form-encoded POSTs. Each returns a Response wrapper that ConfirmOrderRepo unwraps with
 * checkData(). Because each path starts with a slash, Retrofit resolves it against the host root
 * of the base URL.
 */
package syritra.qukeduo.app.unit.confirmorder

import io.reactivex.Observable

import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.homepage.pay.PayStatus
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ConfirmOrderService {

    @GET("/term/getTermInfo")
    fun getTermInfo(@Query("termId") termId: String): Observable<Response<TermInfoRespond>>

    @FormUrlEncoded
    @POST("/term/buy/wechat")
    fun payTermByWXFirst(
        @Field("termId") termId: String,
        @Field("from") from: String,
        @Field("address") address: String,
        @Field("message") message: String
    ): Observable<Response<WXPayRespond>>

    @FormUrlEncoded
    @POST("/order/checkStatus")
    fun checkOrderStatus(@Field("orderId") orderId: String): Observable<Response<PayStatus>>
}
