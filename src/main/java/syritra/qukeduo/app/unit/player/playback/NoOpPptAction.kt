/*
 * Does nothing when invoked; ProgressUpdateAction binds it to PPT clicks during downloads.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

object NoOpPptAction : Function0<Unit> {
    override fun invoke() {
    }
}
