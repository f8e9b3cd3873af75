/*
 * Payload-free Event2 subclass; its class alone tells it apart.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class LogoutEvent : Event2()
