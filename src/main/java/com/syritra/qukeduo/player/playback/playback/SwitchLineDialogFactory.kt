package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.player.playback.view.switchline.SwitchLineDialog

/**
 * 切换线路弹框的Factory
 */
internal object SwitchLineDialogFactory : (() -> SwitchLineDialog){
    /**
     * Every call builds a new SwitchLineDialog; no instance is shared between callers.
     */
    override fun invoke(): SwitchLineDialog {
        return createSwitchLineDialog()
    }

    private fun createSwitchLineDialog(): SwitchLineDialog {
        return SwitchLineDialog()
    }
}
