/*
 * Accepts the message string and discards it; nothing is sent.
 */
package syritra.qukeduo.app.unit.player

object PlayerLayoutNoOpSendMsgClick : (String) -> Unit {
  override fun invoke(msg: String) {
  }
}
