/*
 * Handles a finished PPT download on the UI thread. It shows the look state and rebinds the PPT
 * click so that a tap opens the stored PDF file.
 */
package syritra.qukeduo.app.unit.player

import java.io.File

import app.ui.util.getPdfFileIntent

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout
import syritra.qukeduo.app.view.PPTDownLoadView

class PptDownloadSuccessHandler(
		private val pdfFile: File,
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : (String?) -> Unit {
	/**
	 * The result string is not read, and nothing happens when the fragment has no activity.
	 */
	override fun invoke(result: String?) =
			fragment.activity?.runOnUiThread {
				layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Look
				layout.onPPTClick = {
					fragment.startActivity(fragment.activity?.getPdfFileIntent(pdfFile))
				}
			} ?: Unit
}
