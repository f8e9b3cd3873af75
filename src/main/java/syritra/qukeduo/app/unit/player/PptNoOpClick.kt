/*
 * Click handler that ignores the tap and does nothing.
 */
package syritra.qukeduo.app.unit.player

object PptNoOpClick : () -> Unit {
	override fun invoke() {
	}
}
