/*
 * A singleton function value whose invocation runs an empty body and does nothing.
 */
package com.syritra.qukeduo.player.live.player

object NoOpAction : () -> Unit {
    override fun invoke() {
        run()
    }

    fun run() {
    }
}
