/*
 * File-private singleton function; invoking it calls perform, which does nothing.
 */
package com.syritra.qukeduo.player.live.player

private object NoOpActionThree : Function0<Unit> {

    fun perform() = Unit

    override fun invoke() {
        perform()
    }

}
