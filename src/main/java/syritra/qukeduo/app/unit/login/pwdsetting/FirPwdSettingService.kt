/*
 * Declares the password POST endpoint, which sends token and password as form-encoded fields and
 * returns the wrapped response as an Observable.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FirPwdSettingService {

    @POST("/user/setPassword")
    @FormUrlEncoded
    fun setPassword(@Field("token") token: String,
                    @Field("password") password: String
    ): Observable<Response<FirPwdSettingRespond>>

}
