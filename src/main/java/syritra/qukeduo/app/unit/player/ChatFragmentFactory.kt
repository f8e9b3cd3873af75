/*
 * Supplies a new ChatFragment instance on every invocation of this factory.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.player.chat.ChatFragment

object ChatFragmentFactory : () -> ChatFragment {
    override fun invoke() = ChatFragment()
}
