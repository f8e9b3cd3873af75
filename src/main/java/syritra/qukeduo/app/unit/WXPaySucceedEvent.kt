package syritra.qukeduo.app.unit

import com.syritra.qukeduo.network.base.EventSubscriber as Event2

/**
 * No payload; receivers react to the type alone.
 */
class WXPaySucceedEvent : Event2()
