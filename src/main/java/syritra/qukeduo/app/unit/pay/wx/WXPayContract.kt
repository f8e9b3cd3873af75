package syritra.qukeduo.app.unit.pay.wx

import app.base.Lifecycle2
import app.base.PresenterView

/**
 * View declares nothing beyond PresenterView of this Presenter.
 */
interface WXPayContract {

    interface View : PresenterView<Presenter>

    interface Presenter : Lifecycle2 {
        fun payWithWXSecond(respond: WXPayRespond)
    }


}
