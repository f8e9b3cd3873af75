package syritra.qukeduo.app.unit.editinfo

import io.reactivex.Observable

import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface EditInfoService {

    /**
     * With encoded = true, Retrofit sends map keys and values as given, without URL-encoding them
     * again.
     */
    @FormUrlEncoded
    @POST("/user/updateInfo")
    fun updateUserInfo(@FieldMap(encoded = true) map: Map<String, String>): Observable<Response<Empty>>
}
