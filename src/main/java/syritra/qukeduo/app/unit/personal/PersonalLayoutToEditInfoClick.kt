package syritra.qukeduo.app.unit.personal

/** Default no-op handler for the edit-info click. */
object PersonalLayoutToEditInfoClick : () -> Unit {
    /**
     * Does nothing when invoked; fills any slot that needs a non-null () -> Unit.
     */
    override fun invoke() {}
}
