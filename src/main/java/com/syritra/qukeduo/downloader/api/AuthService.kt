/*
 * Declares the two Retrofit GET endpoints that fetch playback and download authorization for a
 * lesson or a live replay, each returning Response<AuthRespond> as an Observable.
 */
package com.syritra.qukeduo.downloader.api

import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

internal interface AuthService {

    // 获取播放、下载凭证
    @GET("lesson/getPlayAuth")
    fun fetchLessonAuth(
        @Query("lessonId") lessonId: String
    ): Observable<Response<AuthRespond>>

    // 直播课回放下载
    @GET("/live/getPlayAuth")
    fun fetchLiveAuth(
        @Query("liveId") liveId: String
    ): Observable<Response<AuthRespond>>
}
