/*
 * Pay signal with no payload; receivers tell it apart only by class.
 */
package com.syritra.qukeduo.network.base

class PayEvent : EventSubscriber()
