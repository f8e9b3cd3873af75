/*
 * Callback contract reporting an operation's string result or failure message.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

interface ICallback {
    fun success(data: String?)

    fun failed(message: String?)
}
