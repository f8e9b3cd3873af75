/*
 * A shared no-op callback that EmptyView uses as its default refresh action.
 */
package syritra.qukeduo.app.view

object DefaultRefreshClick : () -> Unit {
    override fun invoke() {

    }

}
