/*
 * Wraps the Retrofit play-auth request so that callers get checked response data delivered on the
 * Android main thread.
 */
package com.syritra.qukeduo.safedownload.api

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PlayerRepo {
    private val service = RetrofitClient.getService(PlayerService::class.java)

    /**
     * The raw Response first goes through RetrofitClient.checkData(), then switches threads, so
     * subscribers get an Optional of AuthRespond on the main thread.
     */
    fun getPlayAuth(lessonId: String): Observable<Optional<AuthRespond>> = service.getPlayAuth(lessonId)
        .compose(RetrofitClient.checkData())
        .observeOn(AndroidSchedulers.mainThread())
}
