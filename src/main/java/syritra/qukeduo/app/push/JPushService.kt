/*
 * Declares the Retrofit call that posts a push registration id as the form field jgPushToken and
 * returns the server's wrapped response as an Observable.
 */
package syritra.qukeduo.app.push

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface JPushService {
    @FormUrlEncoded
    @POST("/app/addPushToken")
    fun uploadPushToken(@Field("jgPushToken") jgPushToken: String): Observable<Response<UtilsNamespace>>
}
