/*
 * Exit signal with no payload, posted through the inherited send().
 */
package com.syritra.qukeduo.network.base

class ExitEvent : EventSubscriber()
