/*
 * Fetches one page of orders from the service RetrofitClient builds and passes it through
 * RetrofitClient.checkData(). It switches delivery to the Android main thread, so observers can
 * update the view directly.
 */
package syritra.qukeduo.app.unit.myorder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional

object MyOrderRepo {
    private val service = RetrofitClient.getService(MyOrderService::class.java)

    fun getOrderList(pageNo: Int, pageSize: Int): Observable<Optional<MyOrderRespond>> =
        service.getOrderList(pageNo, pageSize)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
