package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.network.client.entity.response.Response
import h.c.f_2
import io.reactivex.Observable
import syritra.qukeduo.app.unit.main.UserInfoRespond

interface WebViewService {

    /**
     * Callers get this through WebViewRepo, which unwraps the Response.
     */
    @f_2(a = "/user/getUserInfo")
    fun getUserInfo(): Observable<Response<UserInfoRespond>>

}
