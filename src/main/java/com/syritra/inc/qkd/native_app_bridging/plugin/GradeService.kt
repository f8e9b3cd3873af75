/*
 * A Retrofit interface that takes the full URL per call. GET sends the parameters as a query
 * string, POST sends them form-encoded in the body, and both declare a fastjson JSONObject
 * response.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface GradeService {

    @GET
    fun getRequest(@Url url: String, @QueryMap parameters: MutableMap<String, Any>): Observable<JSONObject>

    @FormUrlEncoded
    @POST
    fun postRequest(@Url url: String, @FieldMap parameters: MutableMap<String, Any>): Observable<JSONObject>

}
