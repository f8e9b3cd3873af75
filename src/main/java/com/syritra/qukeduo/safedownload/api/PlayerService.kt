/*
 * Retrofit interface that issues a GET to Api.GETPLAYAUTH, sending lessonId as a query parameter.
 */
package com.syritra.qukeduo.safedownload.api

import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PlayerService {
    @GET(Api.GETPLAYAUTH)
    fun getPlayAuth(@Query("lessonId") lessonId: String): Observable<Response<AuthRespond>>
}
