/*
 * Presenter that delegates a nullable WeChat payment response to ConfirmOrderRepo; subscribe and
 * unsubscribe do nothing here.
 */
package syritra.qukeduo.app.unit.pay.wx

import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import syritra.qukeduo.app.unit.confirmorder.ConfirmOrderRepo

class WXPayPresenter:WXPayContract.Presenter {
    override fun payWithWXSecond(respond: WXPayRespond?) {
        ConfirmOrderRepo.payTermByWXSecond(respond)
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
    }
}
