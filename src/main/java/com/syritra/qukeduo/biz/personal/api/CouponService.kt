/*
 * Retrofit GET endpoints for the coupon count and the display mode. The show-mode path has no
 * leading slash, so Retrofit resolves it against the base URL's path rather than the host root.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.biz.personal.bean.CouponCount
import com.syritra.qukeduo.biz.personal.bean.ShowModeEntity
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CouponService {
    @GET("/coupon/getCouponCount")
    fun getCouponCount(@Query("userId") userId: Int): Observable<Response<CouponCount>>

    @GET("user/getShowModel")
    fun getShowMode(): Observable<Response<ShowModeEntity>>

}
