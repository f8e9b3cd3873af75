/*
 * Each call creates a new CenterCommonDialog without any arguments.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.CenterCommonDialog

object VideoDownloadDialogFactory : () -> CenterCommonDialog {
    override fun invoke(): CenterCommonDialog = CenterCommonDialog()
}
