package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserInfoService {

    /**
     * With encoded = true, Retrofit sends the map values as given and does not percent-encode
     * them.
     */
    @FormUrlEncoded
    @POST("/user/updateInfo")
    fun updateInfo(@FieldMap(encoded = true) info: Map<String, String>): Observable<Response<UtilsNamespace>>
}
