/*
 * Singleton gateway to PlaybackApi that turns Response envelopes into Observables of Optional
 * values. Both fetch methods run the same pipeline, so subscribers receive results on the Android
 * main thread and can update views directly.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PlaybackRepository {

    /**
     * The service instance is built once, when the object is first accessed, and both fetch
     * methods share it.
     */
    private val api = RetrofitClient.getService(PlaybackApi::class.java)

    /**
     * Results pass checkData first, then are delivered on the main thread.
     */
    fun fetchLiveInfo(liveId: String, fromShare: Int): Observable<Optional<LiveRespond>> {
        return api.getLiveInfo(liveId, fromShare)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same pipeline as fetchLiveInfo, applied to term details looked up by termId.
     */
    fun fetchTermInfo(termId: String): Observable<Optional<TermInfoRespond>> {
        return api.getTermInfo(termId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
