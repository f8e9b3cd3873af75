/*
 * Starts downloading the stored url through the given PptDownloader. Each invocation calls
 * startDownload again with that same url.
 */
package syritra.qukeduo.app.unit.player

import app.download.ppt.PptDownloader

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class StartPptDownload(
		private val downloader: PptDownloader,
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : () -> Unit {
	override fun invoke() = downloader.startDownload(url)
}
