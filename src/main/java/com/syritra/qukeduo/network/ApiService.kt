/*
 * Retrofit API that streams a file from a full URL as an Observable, unbuffered.
 */
package com.syritra.qukeduo.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
