/*
 * Shared singleton callback that takes no arguments and returns Unit. Its invoke body holds no
 * statements.
 */
package syritra.qukeduo.app.unit.player

object SwitchLineClick : Function0<Unit> {
    override fun invoke() {

    }
}
