/*
 * Starts an activity for the given PDF file, using the intent that getPdfFileIntent builds from
 * the fragment's host activity.
 */
package syritra.qukeduo.app.unit.player.playback

import app.base.core.util.getPdfFileIntent
import java.io.File
import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class OpenPdfAction(
    val pdfFile: File,
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : Function0<Unit> {
    override fun invoke() {
        // Fragment.startActivity requires the fragment to be attached to a host.
        fragment.startActivity(
            fragment.activity?.getPdfFileIntent(pdfFile)
        )
    }
}
