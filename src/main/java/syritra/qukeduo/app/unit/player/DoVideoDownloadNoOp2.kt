/*
 * Does nothing when invoked; fits any () -> Unit slot.
 */
package syritra.qukeduo.app.unit.player

object DoVideoDownloadNoOp2 : () -> Unit {
    override fun invoke() {

    }
}
