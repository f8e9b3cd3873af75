/*
 * Defines a generic presenter that reacts when the dialog is dismissed, and a view typed by its
 * presenter that receives the loaded config, which may be null.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity

interface BaseWechatSubscribeContract {
  interface GenericPresenter : BasePresenter {
    fun onDismiss()
  }

  interface GenericView<T> : BaseView<T> {
    fun showSubscribeConfig(config: WechatSubscribeConfigEntity?)
  }
}
