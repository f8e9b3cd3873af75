/*
 * An empty () -> Unit action whose invoke has no effect.
 */
package syritra.qukeduo.app.unit.player

object DoVideoDownloadNoOp3 : () -> Unit {
    override fun invoke() {

    }
}
