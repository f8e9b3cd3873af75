package syritra.qukeduo.app.unit.pay.wx

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView as PresenterView
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond

/**
 * View declares nothing beyond PresenterView of this Presenter.
 */
interface WXPayContract {

    interface View : PresenterView<Presenter>

    interface Presenter : BasePresenter {
        fun payWithWXSecond(respond: WXPayRespond?)
    }


}
