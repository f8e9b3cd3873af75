/*
 * Each call creates a new SpeedDialog instance.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.speed.SpeedDialog

object SpeedDialogFactory : () -> SpeedDialog {
    override fun invoke(): SpeedDialog = SpeedDialog()
}
