package syritra.qukeduo.app.unit.personal

/**
 * A no-argument callback whose invoke does nothing; one shared instance serves every caller.
 */
object EmptyMyDownloadClick : Function0<Unit> {
    override fun invoke() {

    }
}
