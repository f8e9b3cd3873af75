/*
 * Holds one pending share as global singleton state and hands it to a platform handler chosen by
 * share type. Callers chain a content setter and setShareType, then call share with an Activity,
 * which builds a new handler for the type and passes it whatever content is set. Only the QQ
 * handler forwards results to the stored ShareListener here.
 */
package com.syritra.qukeduo.share

import android.app.Activity
import com.syritra.qukeduo.share.ShareHandler.ShareListener
import com.syritra.qukeduo.share.ShareHandler.ShareType
import com.syritra.qukeduo.share.ShareHandler.ShareType.NONE
import com.syritra.qukeduo.share.ShareHandler.ShareType.QQ
import com.syritra.qukeduo.share.ShareHandler.ShareType.WEI_BO
import com.syritra.qukeduo.share.ShareHandler.ShareType.WX
import com.syritra.qukeduo.share.ShareHandler.ShareType.WX_TIMELINE
import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareFile
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareLink
import com.syritra.qukeduo.share.content.ShareText
import com.syritra.qukeduo.share.content.ShareVideo
import com.syritra.qukeduo.share.content.ShareWeb
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

object Share {
	private var handler: ShareHandler? = null
	private var resultCallback: ShareListener? = null
	/**
	 * QQ_ZONE, SAVE and NONE build no handler in share, so they reuse whatever handler an earlier
	 * share built, or nothing if none exists.
	 */
	private var shareType = NONE

	private var text: ShareText? = null
	private var image: ShareImage? = null
	private var link: ShareLink? = null
	private var video: ShareVideo? = null
	private var audio: ShareAudio? = null
	private var web: ShareWeb? = null
	private var file: ShareFile? = null

	fun setResultCallback(callback: ShareListener) = this.apply {
		resultCallback = callback
	}

	fun getResultCallback() = resultCallback

	fun setImage(image: ShareImage) = this.apply {
		clearContent()
		this.image = image
	}

	/**
	 * The title doubles as the file's description.
	 */
	fun setFile(path: String, title: String) = this.apply {
		clearContent()
		this.file = ShareFile(path).apply {
			this.title = title
			description = title
		}
	}

	fun setAudio(audio: ShareAudio) = this.apply {
		clearContent()
		this.audio = audio
	}

	fun setWeb(web: ShareWeb) = this.apply {
		clearContent()
		this.web = web
	}

	fun setShareType(shareType: ShareType) = this.apply {
		if (shareType != Share.shareType) {
			Share.shareType = shareType
		}
	}

	fun share(activity: Activity) {
		when (shareType) {
			WX -> initWeChat(activity)
			WX_TIMELINE -> initWeChatTimeline(activity)
			QQ -> initQq(activity)
			WEI_BO -> initWeibo(activity)
			else -> {
			}
		}
		// Content and type are not reset afterwards, so calling share again without a new setter
		// repeats the same content.
		text?.let { handler?.shareText(it) }
		image?.let { handler?.shareImage(it) }
		audio?.let { handler?.shareAudio(it) }
		video?.let { handler?.shareVideo(it) }
		web?.let { handler?.shareWeb(it) }
		link?.let { handler?.shareLink(it) }
		file?.let { handler?.shareFile(it) }
	}

	private fun initWeChat(activity: Activity) {
		handler = WeChatShare(activity)
	}

	private fun initWeChatTimeline(activity: Activity) {
		handler = WeChatShare(activity).apply {
			// WeChat timeline scene
			setScene(1)
		}
	}

	private fun initQq(activity: Activity) {
		handler = QqShare(activity).apply {
			setListener(object : IUiListener {
				override fun onComplete(result: Any?) {
					resultCallback?.onComplete()
				}

				override fun onCancel() {
					resultCallback?.onCancel()
				}

				override fun onError(err: UiError?) {
					// Any UiError becomes a Throwable carrying only its errorDetail text.
					resultCallback?.onError(Throwable(err?.errorDetail))
				}
			})
		}
	}

	private fun initWeibo(activity: Activity) {
		handler = WeiboShare(activity)
	}

	/**
	 * Every content setter calls this first, so at most one kind of content is pending.
	 */
	private fun clearContent() {
		text = null
		image = null
		audio = null
		video = null
		web = null
		link = null
		file = null
	}

}
