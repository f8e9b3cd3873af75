/*
 * Payload-free Event2 subclass; its type is its only content.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class VideoStatusChangeEvent : Event2()
