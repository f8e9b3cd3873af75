/*
 * A singleton function value. Invoking it or calling create returns a new LandscapeDialog on every
 * call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.dialog.announce.LandscapeDialog

object LandscapeDialogCreator : () -> LandscapeDialog {
    override fun invoke(): LandscapeDialog {
        return create()
    }

    fun create(): LandscapeDialog {
        return LandscapeDialog()
    }
}
