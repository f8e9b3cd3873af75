/*
 * A shared singleton callback that performs no work when called.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

object NoOpVideoCancelAction : Function0<Unit> {
    override fun invoke() {
    }
}
