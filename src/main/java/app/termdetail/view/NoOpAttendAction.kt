/*
 * Default attend-group action for TermDetailView; invoking it does nothing at all.
 */
package app.termdetail.view

object NoOpAttendAction : () -> Unit {
    override fun invoke() { /* no implementation */ }

}
