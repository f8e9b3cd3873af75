/*
 * Singleton that wraps the confirm-order Retrofit service and the WeChat pay hand-off. Each
 * network method passes the raw response through RetrofitClient.checkData(), which yields
 * Optional-wrapped data. Results are then delivered on the Android main thread, so observers may
 * touch views. Paying takes two steps: payTermByWXFirst fetches the pay parameters from the
 * server. payTermByWXSecond copies that response into a PayReq and sends it through the
 * application's WeChat API.
 */
package syritra.qukeduo.app.unit.confirmorder

import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import syritra.qukeduo.app.application.NApplication
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.homepage.pay.PayStatus
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

object ConfirmOrderRepo {

    /**
     * Created once, on first access to this object, and shared by every call.
     */
    private val service = RetrofitClient.getService(ConfirmOrderService::class.java)

    fun getTermInfo(termId: String): Observable<Optional<TermInfoRespond>> {
        return service.getTermInfo(termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun payTermByWXFirst(
        termId: String,
        from: String,
        address: String,
        message: String
    ): Observable<Optional<WXPayRespond>> {
        return service.payTermByWXFirst(
            termId = termId,
            from = from,
            address = address,
            message = message
        ).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Makes no network call; it only builds and sends the WeChat request from the first step's
     * data.
     */
    fun payTermByWXSecond(respond: WXPayRespond?) {
        // A null response ends the call, and nothing is sent to WeChat.
        respond ?: return
        val req = PayReq().apply {
            appId = respond.appId
            partnerId = respond.partnerId
            prepayId = respond.prepayId
            packageValue = respond.packageValue
            nonceStr = respond.nonceStr
            timeStamp = respond.timeStamp
            // The server's paySign field becomes the request's sign.
            sign = respond.paySign
        }
        NApplication.wxApi.sendReq(req)
    }

    fun checkOrderStatus(orderId: String): Observable<Optional<PayStatus>> {
        return service.checkOrderStatus(orderId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
