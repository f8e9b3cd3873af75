/*
 * Default PPT click action for TermDetailView; invoking it does nothing at all.
 */
package app.termdetail.view

object NoOpPptAction : () -> Unit {
    override fun invoke() { /* no implementation */ }

}
