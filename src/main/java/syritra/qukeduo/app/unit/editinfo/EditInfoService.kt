/*
 * Retrofit endpoint that posts the profile fields as a form, one field per map entry.
 */
package syritra.qukeduo.app.unit.editinfo

import io.reactivex.Observable

import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface EditInfoService {

    /**
     * Retrofit URL-encodes map keys and values before sending them.
     */
    @FormUrlEncoded
    @POST("/user/updateInfo")
    fun updateUserInfo(@FieldMap map: Map<String, String>): Observable<Response<Empty>>
}
