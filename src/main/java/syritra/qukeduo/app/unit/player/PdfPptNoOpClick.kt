/*
 * Click handler that ignores the tap and does nothing.
 */
package syritra.qukeduo.app.unit.player

object PdfPptNoOpClick : () -> Unit {
	override fun invoke() {
	}
}
