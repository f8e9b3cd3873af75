/*
 * Pairs the address screen's view callbacks with the presenter requests behind them. Each
 * presenter request answers through one matching succeed or failed view method.
 */
package syritra.qukeduo.app.unit.address

import app.base.Lifecycle2
import app.base.PresenterView

interface EditAddressInfoContract {
    interface View : PresenterView<Presenter> {
        /**
         * The body may be null and is handed to the layout as is.
         */
        fun getUserAddressSucceed(body: AddressBody?)

        fun getUserAddressFailed(errorMsg: String)

        fun saveAddressInfoSucceed()

        fun saveAddressInfoFailed(errorMsg: String)

        fun addOrderAddressSucceed()

        fun addOrderAddressFailed(errorMsg: String)
    }

    interface Presenter : Lifecycle2 {
        fun getUserAddress()

        fun saveAddressInfo(body: AddressBody)

        fun addOrderAddress(orderId: String, address: String)
    }
}
