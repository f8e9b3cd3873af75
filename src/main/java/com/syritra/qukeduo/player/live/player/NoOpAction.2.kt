package com.syritra.qukeduo.player.live.player

/**
 * Shared, stateless action for places that need a callback but have nothing to do.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // nothing to do
    }
}
