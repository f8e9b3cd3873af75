/*
 * Opens the given PDF file by building an intent from the fragment's activity and starting it from
 * the fragment.
 */
package syritra.qukeduo.app.unit.player

import java.io.File

import app.ui.util.getPdfFileIntent

import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoLayout

class OpenPdfAction(
		private val pdfFile: File,
		private val layout: LessonInfoLayout,
		private val fragment: PlayerFragment,
		private val url: String
) : () -> Unit {
	override fun invoke() {
		fragment.startActivity(fragment.activity?.getPdfFileIntent(pdfFile))
	}
}
