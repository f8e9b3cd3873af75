/*
 * Wraps a single value of type T in a read-only data field.
 */
package com.syritra.qukeduo.network.client.entity.response

class Optional<T>(val data:T)
