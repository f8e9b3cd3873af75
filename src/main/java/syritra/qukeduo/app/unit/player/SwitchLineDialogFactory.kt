/*
 * Each call creates a new, separate SwitchLineDialog instance.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.switchline.SwitchLineDialog

object SwitchLineDialogFactory : () -> SwitchLineDialog {
    override fun invoke(): SwitchLineDialog = SwitchLineDialog()
}
