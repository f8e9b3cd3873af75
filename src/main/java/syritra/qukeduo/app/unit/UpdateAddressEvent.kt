/*
 * Event2 carrying a nullable AddressBody, which is null until assigned.
 */
package syritra.qukeduo.app.unit

import app.base.Event2
import syritra.qukeduo.app.unit.address.AddressBody

class UpdateAddressEvent : Event2() {
    var addressBody: AddressBody? = null
}
