/*
 * Declares the login HTTP endpoints: a form-encoded POST that sends the code as field "code", and
 * a POST with no body for log-off. Their leading slashes resolve from the base URL's root.
 */
package com.syritra.qukeduo.dialog.login.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.storage.bean.RLoginRespond

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import io.reactivex.Observable

interface LoginService {
    @FormUrlEncoded
    @POST("/login/app/loginByCode")
    fun loginByCode(@Field("code") code: String): Observable<Response<RLoginRespond>>

    @POST("/user/withdrawLogOff")
    fun logOff(): Observable<Response<UtilsNamespace>>


}
