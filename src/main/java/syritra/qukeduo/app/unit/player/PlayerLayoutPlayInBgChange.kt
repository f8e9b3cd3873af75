/*
 * Receives the checked state and ignores it, so a change passed here has no effect.
 */
package syritra.qukeduo.app.unit.player

object PlayerLayoutPlayInBgChange : (@ParameterName(name = "isChecked") Boolean) -> Unit {
  override fun invoke(isChecked: Boolean) {
  }
}
