/*
 * No-argument callback whose invoke does nothing and returns Unit.
 */
package com.syritra.qukeduo.player.live.player

internal object EmptyNoArgActionB :()->Unit{
    override fun invoke()=run{}
}
