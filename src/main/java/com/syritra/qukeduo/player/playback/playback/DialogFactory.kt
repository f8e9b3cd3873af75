/*
 * Supplies a new PlaybackLandscapeView on each call, usable as a plain function.
 */
package com.syritra.qukeduo.player.playback.playback

internal object DialogFactory : () -> PlaybackLandscapeView {

    override fun invoke(): PlaybackLandscapeView {
        return create()
    }

    fun create() = PlaybackLandscapeView()
}
