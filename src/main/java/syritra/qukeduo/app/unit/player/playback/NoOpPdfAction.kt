/*
 * A shared, stateless callback that does nothing when invoked.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

object NoOpPdfAction : Function0<Unit> {
    override fun invoke() {
    }
}
