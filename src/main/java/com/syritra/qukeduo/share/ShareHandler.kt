/*
 * Contract for a platform share backend, with one method per content kind, plus the result
 * listener and the platform enum that Share uses to choose a backend.
 */
package com.syritra.qukeduo.share

import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareFile
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareLink
import com.syritra.qukeduo.share.content.ShareText
import com.syritra.qukeduo.share.content.ShareVideo
import com.syritra.qukeduo.share.content.ShareWeb

interface ShareHandler {

	fun shareText(text: ShareText)

	fun shareImage(image: ShareImage)

	fun shareLink(link: ShareLink)

	fun shareVideo(video: ShareVideo)

	fun shareAudio(audio: ShareAudio)

	fun shareWeb(web: ShareWeb)

	fun shareFile(file: ShareFile)

	interface ShareListener {

		fun onComplete()

		fun onError(errorCause: Throwable)

		fun onCancel()
	}

	/**
	 * QQ_ZONE, SAVE and NONE have no matching handler in Share's dispatch.
	 */
	enum class ShareType {
		WX,
		WX_TIMELINE,
		QQ,
		QQ_ZONE,
		WEI_BO,
		SAVE,
		NONE;
	}
}
