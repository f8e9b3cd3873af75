/*
 * Share signal with no payload; subscribers tell it apart only by class.
 */
package com.syritra.qukeduo.network.base

class ShareEvent : EventSubscriber()
