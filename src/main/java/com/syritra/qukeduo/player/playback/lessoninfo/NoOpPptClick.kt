/*
 * A do-nothing PPT handler that serves as the initial value of pptClickListener.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

internal object NoOpPptClick : () -> Unit {
    override fun invoke() {}
}
