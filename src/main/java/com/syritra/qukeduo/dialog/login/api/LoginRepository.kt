/*
 * Bridges the login dialog to WeChat and the server. It starts a WeChat authorization request
 * through the helper. It also runs the login-by-code and log-off calls, passing each response
 * through the client's data-check transformer, which turns `Response` into `Optional`, and then
 * delivering results on the Android main thread.
 */
package com.syritra.qukeduo.dialog.login.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.storage.bean.RLoginRespond
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LoginRepository {
    /**
     * The service is created once, when the object is first used, and both network calls share it.
     */
    private val service = RetrofitClient.getService(LoginService::class.java)

    fun sendAuthRequest(scope: String, state: String) {
        WeChatLoginHelper.sendReq(SendAuth.Req().also {
            it.scope = scope
            it.state = state
        })
    }

    fun loginByCode(code: String): Observable<Optional<RLoginRespond>> =
        service.loginByCode(code)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())


    fun logOff(): Observable<Optional<UtilsNamespace>> {
        return service.logOff()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
