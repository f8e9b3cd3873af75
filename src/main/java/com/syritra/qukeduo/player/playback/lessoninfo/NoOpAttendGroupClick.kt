/*
 * A do-nothing attend-group handler that serves as the initial value of attendGroupClick.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

internal object NoOpAttendGroupClick : () -> Unit {
    override fun invoke() {}
}
