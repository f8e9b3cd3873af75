/*
 * Forwards subscribe requests to WechatSubscribeRepository and registers itself with its view when
 * constructed. unsubscribe drops the view reference, and subscribe does nothing.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository

class WechatSubscribePresenterImpl(
  private var view: WechatSubscribeContract.WechatSubscribeView?
): WechatSubscribeContract.WechatSubscribePresenter {

  init {
    // If the view is null, nothing is registered.
    view?.setPresenter(this)
  }

  override fun subscribe() {
  }

  override fun unsubscribe() {
    view = null
  }

  override fun requestSubscribe(config: WechatSubscribeConfigEntity) {
    WechatSubscribeRepository.requestSubscribe(config)
  }
}
