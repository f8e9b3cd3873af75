/*
 * Update signal with no payload, posted on the default EventBus via send().
 */
package com.syritra.qukeduo.network.base

class UpdateEvent : EventSubscriber()
