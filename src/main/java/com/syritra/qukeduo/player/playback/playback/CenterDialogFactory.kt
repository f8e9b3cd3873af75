/*
 * Supplies center dialogs through a function call, and every invoke builds a new
 * CenterCommonDialog with nothing cached.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog

/**
 * 中间弹框的Factory
 */
internal object CenterDialogFactory : (() -> CenterCommonDialog){
    override fun invoke(): CenterCommonDialog {
        return createCenterDialog()
    }

    private fun createCenterDialog(): CenterCommonDialog {
        return CenterCommonDialog()
    }
}
