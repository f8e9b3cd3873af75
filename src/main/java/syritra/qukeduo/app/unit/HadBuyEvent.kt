package syritra.qukeduo.app.unit

import app.base.Event2

/**
 * Both fields default to null and are set after construction.
 */
class HadBuyEvent : Event2() {
    var cpsOrderId: String? = null
    var isPopAddressDialog: Boolean? = null
}
