/*
 * Exposes phone login as one call that passes the Retrofit reply through RetrofitClient's
 * checkData transformer and delivers the result on the Android main thread.
 */
package com.syritra.inc.qkd.native_app_bridging.login

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.storage.bean.RLoginRespond
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LoginRepository {

    /**
     * Created once, on first access to the object, and shared by every call.
     */
    private val service: LoginService = RetrofitClient.getService(LoginService::class.java)

    /**
     * 手机号登录
     *
     * @param area  地区
     * @param phoneNumber 手机号
     * @param smsCode 短信验证码
     */
    fun loginByPhone(area: String, phoneNumber: String, smsCode: String): Observable<Optional<RLoginRespond>> {
        // As the types show, checkData turns a stream of Response into a stream of Optional;
        // observeOn only moves delivery to the main thread, and the subscribe thread is left to
        // the service.
        return service.loginByPhone(area, phoneNumber, smsCode).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
