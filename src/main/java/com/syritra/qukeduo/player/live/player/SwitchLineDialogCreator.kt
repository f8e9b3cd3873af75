/*
 * A singleton function value. Invoking it or calling create returns a new SwitchLineDialog on each
 * call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.dialog.switchline.SwitchLineDialog

object SwitchLineDialogCreator : () -> SwitchLineDialog {
    override fun invoke(): SwitchLineDialog {
        return create()
    }

    fun create(): SwitchLineDialog {
        return SwitchLineDialog()
    }
}
