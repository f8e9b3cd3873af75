/*
 * Starts a download of url through the given PptDownloader each time it is invoked; it changes no
 * view itself.
 */
package syritra.qukeduo.app.unit.player.playback

import app.download.ppt.PptDownloader
import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class StartPdfDownloadAction(
    val downloader: PptDownloader,
    val layout: LessonInfoLayout,
    val fragment: PlaybackFragment,
    val url: String
) : Function0<Unit> {
    override fun invoke() {
        downloader.startDownload(url)
    }
}
