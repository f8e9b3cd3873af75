/*
 * Supplies a new PlayInBgView each time it is invoked as a no-argument function.
 */
package syritra.qukeduo.app.unit.player

object PlayInBgFactory : Function0<PlayInBgView> {
    override fun invoke(): PlayInBgView {
        return PlayInBgView()
    }
}
