/*
 * Handles a failed PPT download on the UI thread. It logs the error, shows the retry state, and
 * rebinds the PPT click to start the same url again.
 */
package syritra.qukeduo.app.unit.player

import app.log.adapter.Logger

import app.download.ppt.PptDownloader

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.PPTDownLoadView

class PptDownloadErrorHandler(
		private val downloader: PptDownloader,
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : (String) -> Unit {
	/**
	 * When the fragment has no activity, nothing is logged or changed and Unit is returned.
	 */
	override fun invoke(error: String) = fragment.activity?.runOnUiThread {
		Logger.logError(error.toString())
		layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.ReTry
		layout.onPPTClick = {
			downloader.startDownload(url)
		}
	} ?: Unit
}
