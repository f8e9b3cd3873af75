package syritra.qukeduo.app.unit.myorder

import j.b.l_2

import com.syritra.qukeduo.network.client.entity.response.Response

import u.s.f_2
import u.s.s_2

interface MyOrderService {
    /**
     * The presenter sends pageNo starting at 1 and pageSize 20.
     */
    @f_2("/order/getOrderList")
    fun getOrderList(
        @s_2("pageNo") pageNo: Int,
        @s_2("pageSize") pageSize: Int
    ): l_2<Response<MyOrderRespond>>
}
