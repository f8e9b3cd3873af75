/*
 * Declares the Retrofit endpoint that sends the token and the new password as form-encoded fields
 * in a POST to /user/setPassword, returning the wrapped response as an Observable.
 */
package com.syritra.qukeduo.login.pwdsetting

import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PwdSettingService {
    @FormUrlEncoded
    @POST("/user/setPassword")
    fun setPassword(@Field("token") token: String,
                    @Field("password") password: String): Observable<Response<PwdSettingResult>>
}
