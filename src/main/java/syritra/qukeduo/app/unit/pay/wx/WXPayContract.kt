/*
 * Declares the contract for a second WeChat payment step, whose Presenter hands a payment
 * response, possibly null, to the pay logic.
 */
package syritra.qukeduo.app.unit.pay.wx

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond

/**
 * View declares nothing beyond BaseView of this Presenter.
 */
interface WXPayContract {

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {
        fun payWithWXSecond(respond: WXPayRespond?)
    }


}
