/*
 * Flips the chat bars on each call, using a shared BooleanRef so every holder of the ref sees the
 * same state.
 */
package com.syritra.qukeduo.player.live.player

import kotlin.jvm.internal.Ref

class ToggleDisappearAction(
    private val view: LivePlayerChatView,
    private val isDisappear: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        toggleVisibility()
    }

    fun toggleVisibility() {
        // When the flag is true the bars are hidden and the flag is cleared. When it is false the
        // bars are shown and the flag is set.
        if (isDisappear.element) {
            view.hideChatBars()
            isDisappear.element = false
        } else {
            view.showChatBars()
            isDisappear.element = true
        }
    }
}
