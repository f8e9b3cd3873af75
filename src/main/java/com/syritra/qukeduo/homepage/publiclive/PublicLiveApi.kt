/*
 * Retrofit declarations for two GET endpoints; each returns a PublicRespond wrapped in Response
 * and delivered as an RxJava Observable.
 */
package com.syritra.qukeduo.homepage.publiclive

import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET

interface PublicLiveApi {

    @GET("/index/liveAllList")
    fun getLiveAllList(): Observable<Response<PublicRespond>>

    @GET("/index/getPublicList/v2")
    fun getPublicList(): Observable<Response<PublicRespond>>

}
