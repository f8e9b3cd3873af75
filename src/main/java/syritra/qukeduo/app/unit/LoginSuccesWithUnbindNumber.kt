/*
 * Event2 subclass without fields; its type is its only content.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class LoginSuccesWithUnbindNumber : Event2()
