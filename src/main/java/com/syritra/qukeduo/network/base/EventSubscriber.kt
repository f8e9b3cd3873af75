/*
 * Base for event objects: send() posts this instance on the default EventBus, and unregister()
 * removes this instance from it.
 */
package com.syritra.qukeduo.network.base

import org.greenrobot.eventbus.EventBus

open class EventSubscriber {

    fun send() {
        EventBus.getDefault().post(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

}
