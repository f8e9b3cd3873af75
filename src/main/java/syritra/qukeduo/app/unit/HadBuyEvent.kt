package syritra.qukeduo.app.unit

import com.syritra.qukeduo.network.base.EventSubscriber as Event2

/**
 * Both fields default to null and are set after construction.
 */
class HadBuyEvent : Event2() {
    var cpsOrderId: String? = null
    var isPopAddressDialog: Boolean? = null
}
