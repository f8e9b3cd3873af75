/*
 * Singleton that wraps the Retrofit service. Each fetch passes the raw response through
 * RetrofitClient.checkData(), which turns Response into Optional. It then switches delivery to the
 * Android main thread, so the presenter's callbacks can update views.
 */
package com.syritra.qukeduo.homepage.publiclive

import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PublicLiveRepository {
    /**
     * The service is created once, when the object is first accessed.
     */
    private val api = RetrofitClient.getService(PublicLiveApi::class.java)

    fun fetchLiveList(): Observable<Optional<PublicRespond>> =
        api.getLiveAllList()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun fetchPublicList(): Observable<Optional<PublicRespond>> =
        api.getPublicList()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

}
