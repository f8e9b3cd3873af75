/*
 * Event carrying a postFrom tag, optional at construction, posted via send().
 */
package com.syritra.qukeduo.network.base

class PostEvent(val postFrom: String = "") : EventSubscriber()
