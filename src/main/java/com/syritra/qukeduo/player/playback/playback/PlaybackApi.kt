/*
 * Retrofit endpoints for the playback screen: live details by liveId plus a fromShare int, and
 * term details by termId. Each result comes wrapped in the common Response envelope.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PlaybackApi {
    @GET("/live/getInfo")
    fun getLiveInfo(@Query("liveId") liveId: String, @Query("fromShare") fromShare: Int): Observable<Response<LiveRespond>>

    @GET("/term/getTermInfo")
    fun getTermInfo(@Query("termId") termId: String): Observable<Response<TermInfoRespond>>
}
