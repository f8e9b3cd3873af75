/*
 * Single-method functional interface receiving a string payload, usable as a lambda.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

fun interface IEmitterListener {
    fun call(data: String)
}
