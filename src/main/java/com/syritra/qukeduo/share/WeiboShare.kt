/*
 * Shares images and web pages to Weibo through WbShareHandler; the other content types do nothing.
 * Each supported call creates a new handler for the activity, registers it and fills a
 * WeiboMultiMessage before sending. No state is kept between calls.
 */
package com.syritra.qukeduo.share

import android.app.Activity
import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareFile
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareLink
import com.syritra.qukeduo.share.content.ShareText
import com.syritra.qukeduo.share.content.ShareVideo
import com.syritra.qukeduo.share.content.ShareWeb
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler

class WeiboShare(private val activity: Activity) : ShareHandler {

    override fun shareText(text: ShareText) {
        // no op
    }

    override fun shareImage(image: ShareImage) {
        // Each call uses a fresh handler, and registerApp runs on it before shareMessage.
        val shareHandler = WbShareHandler(activity)
        shareHandler.registerApp()
        val multiMessage = WeiboMultiMessage()
        val mediaObject = ImageObject().apply { setImageObject(image.bitmap) }
        multiMessage.imageObject = mediaObject
        shareHandler.shareMessage(multiMessage, false)
    }

    override fun shareLink(link: ShareLink) {
        // no op
    }

    override fun shareFile(shareFile: ShareFile) {
        // no op
    }

    override fun shareAudio(audio: ShareAudio) {
        // no op
    }

    override fun shareVideo(video: ShareVideo) {
        // no op
    }

    override fun shareWeb(web: ShareWeb) {
        val shareHandler = WbShareHandler(activity)
        shareHandler.registerApp()
        val multiMessage = WeiboMultiMessage()
        // The web thumbnail is sent twice: once as the message's image object and once as the
        // webpage object's thumb image.
        multiMessage.imageObject = ImageObject().apply { setImageObject(web.thumbnail) }
        val webObject = WebpageObject().apply {
            title = web.shareTitle
            description = web.webDescription
            actionUrl = web.shareUrl
            setThumbImage(web.thumbnail)
        }
        multiMessage.mediaObject = webObject
        shareHandler.shareMessage(multiMessage, false)
    }
}
