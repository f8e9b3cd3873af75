/*
 * Flips the player decorations between hidden and shown, keeping the state in a shared mutable
 * BooleanRef.
 */
package syritra.qukeduo.app.unit.player

import kotlin.jvm.internal.Ref

class DecorationToggle(private val layout: PlayerLayout, private val isDisappear: Ref.BooleanRef) :
    () -> Unit {
    override fun invoke() {
        // A true value hides the decorations and stores false, so the next call shows them again.
        isDisappear.element = if (isDisappear.element) {
            layout.hideDecorations()
            false
        } else {
            layout.showDecorations()
            true
        }
    }
}
