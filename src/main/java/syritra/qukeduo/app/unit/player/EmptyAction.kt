/*
 * A no-op action for places that require a () -> Unit callback.
 */
package syritra.qukeduo.app.unit.player

object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
