/*
 * An event type with no fields or methods; EventSubscriber supplies all behavior.
 */
package com.syritra.qukeduo.network.base

class UserInfoChangedEvent : EventSubscriber()
