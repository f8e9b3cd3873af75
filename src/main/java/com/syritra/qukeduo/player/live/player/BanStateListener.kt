/*
 * Boolean callback that accepts a checked state and does nothing with it.
 */
package com.syritra.qukeduo.player.live.player

internal object BanStateListener : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) = run {}
}
