/*
 * Declares the Retrofit GET endpoints for live info, lesson info and ad info. Each returns a
 * Response wrapper that LiveRepository unwraps with checkData.
 */
package com.syritra.qukeduo.player.live.api

import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveService {

    /**
     * The Kotlin parameter is named lessonId, but it is sent as the liveId query parameter.
     */
    @GET("/live/getInfo")
    fun getLiveInfo(
        @Query("liveId") lessonId: String,
        @Query("fromShare") fromShare: Int
    )
            : Observable<Response<LiveRespond>>

    @GET("/lesson/getLessonInfo")
    fun getLessonInfo(@Query("lessonId") lessonId: String, @Query("termId") termId: String)
            : Observable<Response<VideoRespond>>

    // live/getAdInfo
    @GET("/live/getAdInfo")
    fun getAdInfo(@Query("liveId") liveId: String): Observable<Response<AdInfoRespond>>
}
