/*
 * Callback that takes a string, ignores it and does nothing.
 */
package com.syritra.qukeduo.player.live.player

internal object EmptyTextAction :(String)->Unit{
    override fun invoke(text: String)=run{}
}
