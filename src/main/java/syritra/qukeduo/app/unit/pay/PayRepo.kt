/*
 * Fetches pay info for a single term or a compose course. Each request goes through
 * RetrofitClient.checkData(), which turns the Response into an Optional. Results are then observed
 * on the Android main thread, so subscribers can update views directly.
 */
package syritra.qukeduo.app.unit.pay

import io.reactivex.android.schedulers.AndroidSchedulers

import j.b.l_2

import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional

/**
 * 支付相关接口的调用。
 */
object PayRepo {

    /**
     * Created once, when PayRepo is first accessed, and shared by both calls.
     */
    @JvmField
    val service: PayService = RetrofitClient.getService(PayService::class.java)

    fun getPayInfo(termId: String): l_2<Optional<PayInfoResponse>> =
        service.getPayInfo(termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getComposePayInfo(composeId: String): l_2<Optional<PayInfoResponse>> =
        service.getComposePayInfo(composeId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
