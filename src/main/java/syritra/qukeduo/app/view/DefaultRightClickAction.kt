/*
 * Does nothing; it is BaseTitleBar's right-click handler until onRightClick is reassigned.
 */
package syritra.qukeduo.app.view

object DefaultRightClickAction : ()-> Unit {
    override fun invoke() {

    }
}
