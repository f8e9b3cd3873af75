/*
 * Defines the view and presenter pair for the order-confirmation screen. Each of the four
 * presenter requests (address, term info, first WeChat pay step, order status) has a success and a
 * failure callback on the view.
 */
package syritra.qukeduo.app.unit.confirmorder

import com.syritra.qukeduo.basebusiness.module.BasePresenter
import com.syritra.qukeduo.basebusiness.module.BaseView
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

interface ConfirmOrderContract {
    interface View : BaseView<Presenter> {

        fun getUserAddressSucceed(addressBody: AddressBody?)
        fun getUserAddressFailed(errorMsg: String)

        fun getTermInfoSucceed(termInfo: TermInfoRespond?)
        fun getTermInfoFailed(errorMsg: String)

        fun payWithWXFirstSucceed(respond: WXPayRespond?)
        fun payWithWXFirstFailed(errorMsg: String)

        fun checkOrderStatusFailed(errorEntity: ErrorEntity)
        fun checkOrderStatusSucceed(status:Int?)
    }

    interface Presenter : BasePresenter {
        fun getUserAddress()
        fun getTermInfo(termId:String)
        /**
         * The fragment sends payType "2". It passes the address as one space-joined string, or
         * empty when there is no address.
         */
        fun payWithWXFirst(termId:String,payType:String,address:String,message:String)
        fun checkOrderStatus(orderId:String)
    }
}
