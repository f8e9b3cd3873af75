/*
 * A stateless zero-argument callback singleton whose invocation does nothing.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

object NoOpVideoAction : Function0<Unit> {
    override fun invoke() {
    }
}
