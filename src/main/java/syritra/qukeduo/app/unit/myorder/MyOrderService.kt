package syritra.qukeduo.app.unit.myorder

import io.reactivex.Observable

import com.syritra.qukeduo.network.client.entity.response.Response

import retrofit2.http.GET as f_2
import retrofit2.http.Query as s_2

interface MyOrderService {
    /**
     * The presenter sends pageNo starting at 1 and pageSize 20.
     */
    @f_2("/order/getOrderList")
    fun getOrderList(
        @s_2("pageNo") pageNo: Int,
        @s_2("pageSize") pageSize: Int
    ): Observable<Response<MyOrderRespond>>
}
