package com.syritra.qukeduo.player.live.player

import app.termdetail.view.TermDetailView
import com.syritra.qukeduo.core.viewext.UiUtils
import java.io.File

class OpenPdfAction(val pdfFile: File, val termDetail: TermDetailView, val fragment: PlayerFragment, private val url: String) : () -> Unit {
    override fun invoke() {
        openPdf()
    }

    fun openPdf() {
        // The intent is built from the activity current at call time.
        val data =
            fragment.activity?.let {
                UiUtils.getPdfFileIntent(
                    it,
                    pdfFile
                )
            }
        // The fragment launches the viewer, so the result stays tied to it.
        fragment.startActivity(data)
    }
}
