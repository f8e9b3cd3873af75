/*
 * An empty () -> Unit that does nothing when the back-key callback is invoked.
 */
package syritra.qukeduo.app.unit.player

object PlayerLayoutNoOpKeyBackClick : () -> Unit {
  override fun invoke() {}
}
