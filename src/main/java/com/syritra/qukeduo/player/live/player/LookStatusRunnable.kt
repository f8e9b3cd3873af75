/*
 * Runs on the UI thread once the PDF download has finished. It switches the PPT view to its Look
 * state.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.core.viewext.UiUtils
import com.syritra.qukeduo.player.live.view.PPTDownLoadView

class LookStatusRunnable(private val action: LookStatusAction) : Runnable {
    override fun run() {
        action.termDetail.pptDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Look
        // The PDF intent is built when the user clicks, from the activity attached at that moment.
        // If the fragment is detached then, the intent passed to startActivity is null.
        action.termDetail.pptClickAction = {
            val data =
                action.fragment.activity?.let {
                    UiUtils.getPdfFileIntent(
                        it,
                        action.pdfFile
                    )
                }
            action.fragment.startActivity(data)
        }
    }
}
