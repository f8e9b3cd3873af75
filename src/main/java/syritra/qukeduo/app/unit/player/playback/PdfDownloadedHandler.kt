/*
 * Posts LookPptRunnable to the UI thread when the download callback fires; that shows Look on the
 * PPT view and a click then opens pdfFile.
 */
package syritra.qukeduo.app.unit.player.playback

import java.io.File
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class PdfDownloadedHandler(
    val pdfFile: File,
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : (String?) -> Unit {
    override fun invoke(filePath: String?) {
        // requireActivity throws if the fragment is no longer attached.
        fragment.requireActivity().runOnUiThread(
            LookPptRunnable(this)
        )
    }
}
