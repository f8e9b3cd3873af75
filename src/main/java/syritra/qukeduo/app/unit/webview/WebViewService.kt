/*
 * Retrofit declaration of a GET request for the current user's info, wrapped in a Response.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.network.client.entity.response.Response
import retrofit2.http.GET
import io.reactivex.Observable
import syritra.qukeduo.app.unit.main.UserInfoRespond

interface WebViewService {

    @GET("/user/getUserInfo")
    fun getUserInfo(): Observable<Response<UserInfoRespond>>

}
