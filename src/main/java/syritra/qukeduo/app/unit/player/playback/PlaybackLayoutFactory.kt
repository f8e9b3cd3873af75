/*
 * Returns a fresh PlaybackLayout each time it is invoked.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

/**
 * 创建[PlaybackLayout]的工厂
 */
object PlaybackLayoutFactory : Function0<PlaybackLayout> {
    override fun invoke() = PlaybackLayout()
}
