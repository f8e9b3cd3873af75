/*
 * EventSubscriber subclass with no fields or overrides of its own.
 */
package syritra.qukeduo.app.unit

import com.syritra.qukeduo.network.base.EventSubscriber

class WXPaySucceedEvent : EventSubscriber()
