/*
 * An empty () -> Unit whose calls have no effect, matching the chat-switch callback type.
 */
package syritra.qukeduo.app.unit.player

object PlayerLayoutNoOpChatSwitch : () -> Unit {
  override fun invoke() {}
}
