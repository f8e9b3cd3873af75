/*
 * Opens the PDF file of the PdfDownloadedHandler reached through its LookPptRunnable owner,
 * starting the getPdfFileIntent intent from that handler's fragment.
 */
package syritra.qukeduo.app.unit.player.playback

import app.base.core.util.getPdfFileIntent
import kotlin.jvm.functions.Function0

class OpenPdfFromLookAction(
    val owner: LookPptRunnable
) : Function0<Unit> {
    override fun invoke() {
        owner.owner.fragment.startActivity(
            owner.owner.fragment.activity?.getPdfFileIntent(owner.owner.pdfFile)
        )
    }
}
