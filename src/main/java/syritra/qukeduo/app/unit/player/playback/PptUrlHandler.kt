/*
 * On each callback it posts RetryPptRunnable to the UI thread, which shows ReTry on the PPT view
 * and lets a click download url again.
 */
package syritra.qukeduo.app.unit.player.playback

import app.download.ppt.PptDownloader
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class PptUrlHandler(
    val downloader: PptDownloader,
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.requireActivity().runOnUiThread(
            RetryPptRunnable(this)
        )
    }
}
