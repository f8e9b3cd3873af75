/*
 * Event2 subclass without fields; its class alone tells it apart.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class SubscribeFreeTermSucEvent : Event2()
