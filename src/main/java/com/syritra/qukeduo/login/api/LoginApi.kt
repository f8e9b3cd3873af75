/*
 * Retrofit declarations for the phone-based login endpoints: sending SMS or voice verification
 * codes, logging in by code or password, binding a phone, and withdrawing a log-off. Each is a
 * POST whose arguments go as form fields, and each returns an RxJava Observable of the server's
 * Response wrapper, which LoginRepository unwraps with RetrofitClient.checkData.
 */
package com.syritra.qukeduo.login.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.storage.bean.RLoginRespond
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi {
    /**
     *发送验证码
     */
    @FormUrlEncoded
    @POST("/user/sendPhoneCode")
    fun sendPhoneCode(@Field("area") area: String,
                      @Field("phone") phone: String,
                      @Field("encryptPhone") encryptPhone: String): Observable<Response<UtilsNamespace>>


    /**
     *语音验证码
     */
    @FormUrlEncoded
    @POST("/user/sendAudioCode")
    fun sendAudioCode(@Field("area") area: String,
                      @Field("phone") phone: String,
                      @Field("encryptPhone") encryptPhone: String): Observable<Response<UtilsNamespace>>

    /**
     * Logs in with a verification code; the phone goes in plain text, with no encryptPhone field.
     */
    @FormUrlEncoded
    @POST("/login/loginByPhone")
    fun loginByPhone(@Field("area") area: String,
                     @Field("phone") phone: String,
                     @Field("code") code: String): Observable<Response<RLoginRespond>>


    @FormUrlEncoded
    @POST("/user/bindingPhone")
    fun bindPhone(@Field("area") area: String,
                  @Field("phone") phone: String,
                  @Field("code") code: String): Observable<Response<RLoginRespond>>


    /**
     * The Kotlin parameter is named code but is sent as the password form field.
     */
    @FormUrlEncoded
    @POST("/login/loginByPassword")
    fun loginByPassword(@Field("area") area: String,
                        @Field("phone") phone: String,
                        @Field("password") code: String): Observable<Response<RLoginRespond>>

    @POST("/user/withdrawLogOff")
    fun withdrawLogOff(): Observable<Response<UtilsNamespace>>
}
