/*
 * Pairs a presenter that forwards a subscribe request for a given config with a view that is bound
 * to the concrete WechatSubscribePresenterImpl.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity

interface WechatSubscribeContract {

  interface WechatSubscribePresenter : BasePresenter {
    fun requestSubscribe(config: WechatSubscribeConfigEntity)
  }

  interface WechatSubscribeView : BaseView<WechatSubscribePresenterImpl>
}
