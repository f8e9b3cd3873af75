/*
 * Opens the downloaded PDF when invoked. It builds the intent through the getPdfFileIntent
 * extension on the fragment's current activity and passes it to the fragment's startActivity.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.core.viewext.getPdfFileIntent
import com.syritra.qukeduo.player.live.lessoninfo.LessonInfoLayout
import java.io.File

class OpenPdfAction(val pdfFile: File, val termDetail: LessonInfoLayout, val fragment: PlayerFragment, private val url: String) : () -> Unit {
    override fun invoke() {
        openPdf()
    }

    fun openPdf() {
        // The activity is read at call time. A detached fragment therefore yields a null intent
        // here.
        val data =
            fragment.activity?.getPdfFileIntent(pdfFile)
        fragment.startActivity(data)
    }
}
