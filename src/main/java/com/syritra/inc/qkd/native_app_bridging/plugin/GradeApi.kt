/*
 * A thin layer over the Retrofit GradeService from RetrofitClient. Both methods pass url and
 * parameters straight through and move emissions to the Android main thread with observeOn, so
 * subscribers can answer Flutter calls there.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin

import com.alibaba.fastjson.JSONObject
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object GradeApi {

    private val service = RetrofitClient.getService(GradeService::class.java)

    fun get(url: String, parameters: MutableMap<String, Any>): Observable<JSONObject> {
        return service.getRequest(url, parameters).observeOn(AndroidSchedulers.mainThread())
    }

    fun post(url: String, parameters: MutableMap<String, Any>): Observable<JSONObject> {
        return service.postRequest(url, parameters).observeOn(AndroidSchedulers.mainThread())
    }
}
