/*
 * Does nothing; it is BaseTitleBar's left-click handler until onLeftClick is reassigned.
 */
package syritra.qukeduo.app.view

object DefaultLeftClickAction : ()-> Unit {
    override fun invoke() {

    }
}
