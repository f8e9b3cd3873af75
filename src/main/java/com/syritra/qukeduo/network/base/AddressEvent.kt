/*
 * Event carrying an optional AddressBody; it stays null unless set before send().
 */
package com.syritra.qukeduo.network.base

class AddressEvent : EventSubscriber() {
    var address: AddressBody? = null
}
