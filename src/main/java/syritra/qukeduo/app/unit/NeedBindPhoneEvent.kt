/*
 * Event2 subclass with no fields; only its type distinguishes it.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class NeedBindPhoneEvent : Event2()
