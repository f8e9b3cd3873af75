/*
 * A singleton function value. Invoking it or calling create returns a new SpeedDialog on each
 * call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.view.dialog.speed.SpeedDialog

object SpeedDialogCreator : () -> SpeedDialog {
    override fun invoke(): SpeedDialog {
        return create()
    }

    fun create(): SpeedDialog {
        return SpeedDialog()
    }
}
