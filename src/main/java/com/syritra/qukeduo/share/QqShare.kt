/*
 * Sends image and web content to QQ through the Tencent SDK, while the text, link, video, audio
 * and file methods do nothing. Each share creates a Tencent instance with the app key, fills a
 * Bundle of QQShare keys and passes the stored listener, so setListener has to come before sharing
 * for results to be reported.
 */
package com.syritra.qukeduo.share

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareFile
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareLink
import com.syritra.qukeduo.share.content.ShareText
import com.syritra.qukeduo.share.content.ShareVideo
import com.syritra.qukeduo.share.content.ShareWeb
import com.syritra.qukeduo.share.util.ShareUtil
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

class QqShare(private val activity: Activity) : ShareHandler {
	/**
	 * Given to shareToQQ for results; null until setListener is called.
	 */
	private var listener: IUiListener? = null

	fun setListener(listener: IUiListener?) {
		this.listener = listener
	}

	override fun shareText(text: ShareText) {
	}

	override fun shareImage(image: ShareImage) {
		// The bitmap is first written to a file in external storage, because this share is given a
		// local file path rather than image data.
		val imageFile = ShareUtil.saveBitmap(image.bitmap, Environment.getExternalStorageDirectory())

		Tencent.createInstance(OPEN_APP_KEY, activity).let {
			it.shareToQQ(
				activity, Bundle().apply {
				putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageFile.absolutePath)
				putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用")
				putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
				// Both shares send the same app name and extra flag.
				putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
			}, listener)
		}
	}

	override fun shareLink(link: ShareLink) {
	}

	override fun shareVideo(video: ShareVideo) {
	}

	override fun shareAudio(audio: ShareAudio) {
	}

	override fun shareWeb(web: ShareWeb) {
		Tencent.createInstance(OPEN_APP_KEY, activity).let {
			it.shareToQQ(
				activity, Bundle().apply {
				putString(QQShare.SHARE_TO_QQ_TITLE, web.shareTitle)
				putString(QQShare.SHARE_TO_QQ_SUMMARY, web.webDescription)
				putString(QQShare.SHARE_TO_QQ_IMAGE_URL, web.thumbnailUrl)
				putString(QQShare.SHARE_TO_QQ_TARGET_URL, web.shareUrl)
				putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用")
				// The default type shares a link card built from title, summary, thumbnail URL and
				// target URL.
				putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
				putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
			}, listener)
		}
	}

	override fun shareFile(file: ShareFile) {
	}

	companion object {
		private const val OPEN_APP_KEY = "YOUR_QQ_APP_ID"
	}

}
