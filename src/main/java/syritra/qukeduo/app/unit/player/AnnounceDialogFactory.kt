/*
 * Supplies a new LandscapeDialog each time the factory is invoked.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.announce.LandscapeDialog

object AnnounceDialogFactory : () -> LandscapeDialog {
    override fun invoke() = LandscapeDialog()
}
