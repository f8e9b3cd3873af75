/*
 * An empty zero-argument callback kept as a single shared object.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

object NoOpVideoDismissAction : Function0<Unit> {
    override fun invoke() {
    }
}
