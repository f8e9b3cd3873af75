/*
 * Login signal with no payload; subscribers on the default EventBus match this type.
 */
package com.syritra.qukeduo.network.base

class LoginEvent : EventSubscriber()
