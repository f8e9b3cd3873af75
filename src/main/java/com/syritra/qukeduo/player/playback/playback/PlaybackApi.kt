package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import h.c.f_2
import h.c.t
import io.a.l

/**
 * Each call returns a wrapped Response; PlaybackRepository unwraps it through checkData.
 */
interface PlaybackApi {
    @f_2(a = "/live/getInfo")
    fun getLiveInfo(@t(a = "liveId") liveId: String, @t(a = "fromShare") fromShare: Int): l<Response<LiveRespond>>

    @f_2(a = "/term/getTermInfo")
    fun getTermInfo(@t(a = "termId") termId: String): l<Response<TermInfoRespond>>
}
