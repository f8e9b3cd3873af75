/*
 * A singleton used as a function value. Invoking it or calling create returns a new ChatFragment
 * on every call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.chat.ChatFragment

object ChatFragmentCreator : () -> ChatFragment {
    override fun invoke(): ChatFragment {
        return create()
    }

    fun create(): ChatFragment {
        return ChatFragment()
    }
}
