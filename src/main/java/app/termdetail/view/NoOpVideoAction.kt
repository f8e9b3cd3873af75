/*
 * Default video click action for TermDetailView; invoking it does nothing at all.
 */
package app.termdetail.view

object NoOpVideoAction : () -> Unit {
    override fun invoke() { /* no implementation */ }

}
