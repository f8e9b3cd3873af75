/*
 * Declares the phone login endpoint as a form-encoded POST that sends area, phone and code fields
 * and returns the wrapped login response as an Observable.
 */
package com.syritra.inc.qkd.native_app_bridging.login

import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.storage.bean.RLoginRespond
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {

    @FormUrlEncoded
    @POST("/login/loginByPhone")
    fun loginByPhone(@Field("area") area: String, @Field("phone") phone: String, @Field("code") code: String): Observable<Response<RLoginRespond>>
}
