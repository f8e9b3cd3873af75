/*
 * A singleton that can be passed as a function value. Invoking it or calling create returns a
 * fresh CenterCommonDialog each time.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog

object CenterCommonDialogCreator : () -> CenterCommonDialog {
    override fun invoke(): CenterCommonDialog {
        return create()
    }

    fun create(): CenterCommonDialog {
        return CenterCommonDialog()
    }
}
