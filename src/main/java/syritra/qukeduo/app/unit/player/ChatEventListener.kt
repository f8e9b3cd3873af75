/*
 * Moves socket.io chat events onto the UI thread by wrapping their arguments in ChatEventRunnable;
 * requireActivity throws if the fragment is detached.
 */
package syritra.qukeduo.app.unit.player

import io.socket.emitter.Emitter
import syritra.qukeduo.app.unit.player.chat.ChatFragment

class ChatEventListener(private val chatFragment: ChatFragment) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        chatFragment.requireActivity().runOnUiThread(ChatEventRunnable(args))
    }
}
