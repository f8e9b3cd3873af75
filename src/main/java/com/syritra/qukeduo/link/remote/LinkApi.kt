/*
 * Retrofit endpoints for loading live-room info, subscribing to a term through a form-encoded
 * POST, and loading term details. Each returns an RxJava Observable of the server's Response
 * envelope.
 */
package com.syritra.qukeduo.link.remote

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Observable

/**
 * The paths start with a slash, so Retrofit resolves them against the host root of the base URL
 * and drops any path the base URL carries.
 */
interface LinkApi {

    /**
     * 获取直播间信息
     */
    @GET("/live/getInfo")
    fun getLiveInfo(@Query("liveId") liveId: String, @Query("fromShare") fromShare: Int): Observable<Response<LiveRespond>>

    /**
     * 预约课程
     */
    @FormUrlEncoded
    @POST("/subscribe/do")
    fun subscribe(@Field("termId") termId: String): Observable<Response<UtilsNamespace>>

    /**
     * 获取期详情
     */
    @GET("/term/getTermInfo")
    fun getTermInfo(@Query("termId") termId: String): Observable<Response<TermInfoRespond>>
}
