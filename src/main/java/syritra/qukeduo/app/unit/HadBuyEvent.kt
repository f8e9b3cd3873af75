/*
 * Event carrying a nullable cpsOrderId and a nullable address-dialog flag.
 */
package syritra.qukeduo.app.unit

import com.syritra.qukeduo.network.base.EventSubscriber

class HadBuyEvent : EventSubscriber() {
    var cpsOrderId: String? = null
    var isPopAddressDialog: Boolean? = null
}
