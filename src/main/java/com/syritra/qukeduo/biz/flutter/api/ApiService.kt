/*
 * Declares generic Retrofit calls whose full URL is passed on each call. POST sends the map as
 * form fields and GET sends it as query parameters, and both emit fastjson objects as Rx streams.
 */
package com.syritra.qukeduo.biz.flutter.api

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @FormUrlEncoded
    @POST
    fun postRequest(@Url url: String, @FieldMap parameters:Map<String,@JvmSuppressWildcards Any>) :Observable<JSONObject>
    @GET
    fun getRequest(@Url url: String , @QueryMap parameters:Map<String,@JvmSuppressWildcards Any>): Observable<JSONObject>
}
