/*
 * Declares the Retrofit endpoint for the order list. It is a GET that sends the page number and
 * page size as the pageNo and pageSize query parameters.
 */
package syritra.qukeduo.app.unit.myorder

import io.reactivex.Observable

import com.syritra.qukeduo.network.client.entity.response.Response

import retrofit2.http.GET
import retrofit2.http.Query

interface MyOrderService {
    @GET("/order/getOrderList")
    fun getOrderList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<Response<MyOrderRespond>>
}
