/*
 * Wraps LoginApi for callers: each network method calls the matching endpoint, turns the Response
 * wrapper into an Optional through RetrofitClient.checkData, and delivers results on the Android
 * main thread so subscribers can update UI directly. The code-request methods also send an
 * encrypted copy of the phone number beside the plain one. WeChat login differs: it builds an auth
 * request and hands it to the WeChat SDK helper, returning nothing.
 */
package com.syritra.qukeduo.login.api

import com.syritra.jniencrypt.JNIEncryptHelper
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.storage.bean.RLoginRespond
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LoginRepository {

    /**
     * Created once when the object is first accessed and shared by every request method.
     */
    private val apiService = RetrofitClient.getService(LoginApi::class.java)

    /**
     * Built on first use, so only the two code-request paths create it.
     */
    private val encryptHelper: JNIEncryptHelper by lazy {
        JNIEncryptHelper()
    }

    /**
     * 请求短信验证码
     * @param area 手机区号
     * @param phoneNumber 手机号
     *
     */
    fun requestSmsCode(area: String, phoneNumber: String): Observable<Optional<UtilsNamespace>> {
        // Encrypts the number with the key the helper returns for the application context.
        val encryptNumber = encryptHelper.encrypt(phoneNumber, encryptHelper.getKey(Utils.getApp()))
        // If encryption yields null, an empty string is sent as encryptPhone and the request still
        // goes out.
        return apiService.sendPhoneCode(area, phoneNumber, encryptNumber ?: "")
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 请求语音验证码
     * @param area 手机区号
     * @param phoneNumber 手机号
     *
     */
    fun requestAudioCode(area: String, phoneNumber: String): Observable<Optional<UtilsNamespace>> {
        val encryptNumber = encryptHelper.encrypt(phoneNumber, encryptHelper.getKey(Utils.getApp()))
        return apiService.sendAudioCode(area, phoneNumber, encryptNumber ?: "")
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param area 手机区号
     * @param phoneNumber 手机号
     * @param smsCode 短信验证码
     */
    fun loginByPhone(area: String, phoneNumber: String, smsCode: String): Observable<Optional<RLoginRespond>> {
        // Login and binding send the number unencrypted and the code as entered.
        return apiService.loginByPhone(area, phoneNumber, smsCode)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loginByPassword(area: String, phoneNumber: String, password: String): Observable<Optional<RLoginRespond>> {
        return apiService.loginByPassword(area, phoneNumber, password)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun bindPhone(area: String, phoneNumber: String, smsCode: String): Observable<Optional<RLoginRespond>> {
        return apiService.bindPhone(area, phoneNumber, smsCode)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // 微信登录 发起微信SDK请求
    fun requestWechatLogin(scope: String, state: String) {
        // Fills scope and state on a new SendAuth.Req and dispatches it through WeChatLoginHelper;
        // the outcome does not come back through this method.
        SendAuth.Req().apply {
            this.scope = scope
            this.state = state
        }.also {
            WeChatLoginHelper.sendReq(it)
        }
    }

    fun withdrawLogOff(): Observable<Optional<UtilsNamespace>> {
        return apiService.withdrawLogOff()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
