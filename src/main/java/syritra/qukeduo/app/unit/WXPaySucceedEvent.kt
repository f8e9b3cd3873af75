package syritra.qukeduo.app.unit

import app.base.Event2

/**
 * No payload; receivers react to the type alone.
 */
class WXPaySucceedEvent : Event2()
