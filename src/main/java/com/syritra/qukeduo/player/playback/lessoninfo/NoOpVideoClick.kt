/*
 * A do-nothing video handler that serves as the initial value of videoClickListener.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

internal object NoOpVideoClick : () -> Unit {
    override fun invoke() {}
}
