/*
 * Groups the subscription network calls and the WeChat subscribe-message request in one singleton.
 * Both network calls pass through RetrofitClient.checkData() and deliver their results on the
 * Android main thread, so subscribers can update views directly. The config field is shared
 * mutable state that WechatSubscribeLauncher fills before a dialog is shown.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object WechatSubscribeRepository {
  private val service = RetrofitClient.getService(WechatSubscribeService::class.java)
  var config: WechatSubscribeConfigEntity? = null

  fun fetchConfig(): Observable<Optional<WechatSubscribeConfigEntity?>> = service.getConfig()
      .compose(RetrofitClient.checkData())
      .observeOn(AndroidSchedulers.mainThread())

  fun sendSubscribeMessage(openId: String, templateId: String, scene: Int)
      : Observable<Optional<UtilsNamespace>> {
    return service.wechatSubscribe(openId, templateId, scene)
        .compose(RetrofitClient.checkData())
        .observeOn(AndroidSchedulers.mainThread())
    }

  /**
   * Builds a SubscribeMessage.Req from the config's scene and templateId and passes it to
   * WeChatLoginHelper.sendReq. No result comes back through this method.
   */
  fun requestSubscribe(config: WechatSubscribeConfigEntity) {
    val request = SubscribeMessage.Req()
    request.scene = config.scene
    request.templateID = config.templateId
    request.reserved = ""
    WeChatLoginHelper.sendReq(request)
  }
}
