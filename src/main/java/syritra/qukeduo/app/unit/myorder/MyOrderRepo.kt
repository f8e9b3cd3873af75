package syritra.qukeduo.app.unit.myorder

import j.b.l_2
import j.b.x.c.a_2

import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional

object MyOrderRepo {
    private val service = RetrofitClient.getService(MyOrderService::class.java)

    /**
     * checkData converts Response into Optional, so callers receive the unwrapped page body.
     */
    fun getOrderList(pageNo: Int, pageSize: Int): l_2<Optional<MyOrderRespond>> =
        service.getOrderList(pageNo, pageSize)
            .compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
}
