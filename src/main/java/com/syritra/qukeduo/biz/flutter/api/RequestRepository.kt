/*
 * Wraps the Retrofit service in two logging helpers that issue a GET or a form POST to any URL and
 * deliver the resulting JSON on Android's main thread.
 */
package com.syritra.qukeduo.biz.flutter.api

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import com.syritra.qukeduo.biz.flutter.DebugLogger
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers

object RequestRepository{
    /**
     * Created once, when the object is first used, and reused for every request.
     */
    private val service: ApiService = RetrofitClient.getService(ApiService::class.java)
    fun get(url:String,parameters:Map<String,Any>): Observable<JSONObject> {
        DebugLogger.log("url = $url  pms=$parameters")
        return service.getRequest(url,parameters)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun post(url:String,parameters:Map<String,Any>): Observable<JSONObject> {
        DebugLogger.log("url = $url  pms=$parameters")
        return service.postRequest(url,parameters)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
