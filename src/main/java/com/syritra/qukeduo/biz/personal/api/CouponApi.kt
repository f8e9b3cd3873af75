/*
 * Exposes the coupon count and display-mode requests, delivered on the main thread. The declared
 * return type of getShowMode shows that checkData turns each Response into an Optional.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.biz.personal.bean.ShowModeEntity
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object CouponApi {
    private val service = RetrofitClient.getService(CouponService::class.java)

    /**
     * The user id is sent as a query parameter.
     */
    fun getCouponCount(userId: Int) =
            service.getCouponCount(userId)
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getShowMode() : Observable<Optional<ShowModeEntity>> =
            service.getShowMode()
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())


}
