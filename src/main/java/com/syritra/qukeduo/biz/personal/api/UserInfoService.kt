/*
 * Declares the single form-encoded POST that saves profile fields. The server's reply is parsed
 * into Response and left to the caller to check.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserInfoService {

    /**
     * Retrofit URL-encodes map keys and values before sending them.
     */
    @FormUrlEncoded
    @POST("/user/updateInfo")
    fun updateInfo(@FieldMap info: Map<String, String>): Observable<Response<UtilsNamespace>>
}
