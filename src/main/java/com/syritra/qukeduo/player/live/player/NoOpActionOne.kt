/*
 * File-private singleton function whose invoke does nothing through perform.
 */
package com.syritra.qukeduo.player.live.player

private object NoOpActionOne : Function0<Unit> {

    fun perform() = Unit

    override fun invoke() {
        perform()
    }

}
