/*
 * Each login and verification-code call to LoginService runs through the same two steps,
 * RetrofitClient.checkData() and then observeOn(a_2.a()), which turns a stream of Response values
 * into one of Optional values. WeChat login takes two calls: loginWithWXFirst sends a SendAuth
 * request through NApplication.wxApi, and loginWithWXSecond posts a code string to the server.
 */
package syritra.qukeduo.app.unit.login

import com.tencent.mm.opensdk.modelmsg.SendAuth

import j.b.l_2
import j.b.x.c.a_2

import syritra.qukeduo.app.application.NApplication
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.Empty

object LoginRepo {
    @JvmField
    val service = RetrofitClient.getService(LoginService::class.java)

    fun bindPhone(
        area: String, phoneNumber: String, smsCode: String
    ): l_2<Optional<RLoginRespond>> {
        // checkData() must come before observeOn, so callers get the already converted Optional
        // values on the a_2.a() scheduler.
        return service.bindPhone(area, phoneNumber, smsCode).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }

    fun loginWithPassword(
        area: String,
        phoneNumber: String,
        password: String
    ): l_2<Optional<RLoginRespond>> {
        return service.loginWithPassword(area, phoneNumber, password).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }

    fun loginWithPhone(
        area: String,
        phoneNumber: String,
        smsCode: String
    ): l_2<Optional<RLoginRespond>> {
        return service.loginWithPhone(area, phoneNumber, smsCode).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }

    fun loginWithWXFirst(scope: String, state: String) {
        // Nothing is returned here, so any reply to this request arrives outside this method.
        SendAuth.Req().run {
            this.scope = scope
            this.state = state
            NApplication.wxApi.sendReq(this)
        }
    }

    fun loginWithWXSecond(code: String): l_2<Optional<RLoginRespond>> {
        return service.loginWithWX(code).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }

    /**
     * 语音获取验证码
     */
    fun sendAudioSmsCode(area: String, phoneNumber: String): l_2<Optional<Empty>> {
        return service.sendAudioSmsCode(area, phoneNumber).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }

    fun sendSmsCode(area: String, phoneNumber: String): l_2<Optional<Empty>> {
        return service.sendSmsCode(area, phoneNumber).compose(RetrofitClient.checkData())
            .observeOn(a_2.a())
    }
}
