/*
 * Close signal with no payload; subscribers tell it apart only by its class.
 */
package com.syritra.qukeduo.network.base

class CloseEvent : EventSubscriber()
