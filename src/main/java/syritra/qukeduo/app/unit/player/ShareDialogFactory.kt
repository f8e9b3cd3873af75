/*
 * Each call creates a new ShareDialog instance.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.share.ShareDialog

object ShareDialogFactory : () -> ShareDialog {
    override fun invoke(): ShareDialog = ShareDialog()

}
