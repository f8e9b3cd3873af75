/*
 * Builds WeChat open SDK send requests from the app's share content types and passes them to
 * WxApiHolder.api. Each share method fills a WXMediaMessage with one media object plus optional
 * title, description and thumbnail bytes. It then wraps the message with buildRequest and sends it
 * through sendRequest. The scene field starts at 0, changes only through setScene, and is read on
 * every later share, so setScene must run before the share call it should affect. File shares may
 * first turn the path into a FileProvider content URI that the WeChat package is granted read
 * access to.
 */
package com.syritra.qukeduo.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareFile
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareLink
import com.syritra.qukeduo.share.content.ShareText
import com.syritra.qukeduo.share.content.ShareVideo
import com.syritra.qukeduo.share.content.ShareWeb
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Sends text, images, files, music, video and web pages through WxApiHolder.api using the
 * current scene. shareLink sends nothing.
 */
class WeChatShare(private val activity: Activity) : ShareHandler {

    /**
     * Scene value copied into every request built by the share methods below.
     */
    private var scene = 0

    /**
     * Accepts only 0, 1 or 2. Any other value is ignored without notice and the previous scene
     * stays in effect; for example, setScene(5) after setScene(1) leaves 1.
     */
    fun setScene(scene: Int) {
        if(scene == 0 || scene == 1 || scene == 2){
            if (scene != this.scene) {
                this.scene = scene
            }
        }
    }

    override fun shareText(text: ShareText) {
        val message = WXMediaMessage()
        message.mediaObject = WXTextObject(text.textContent)
        // The same string serves as both the text payload and the message description.
        message.description = text.textContent
        sendRequest(buildRequest(message, scene))
    }

    override fun shareImage(image: ShareImage) {
        val message = WXMediaMessage()
        message.mediaObject = WXImageObject(image.bitmap)
        image.thumbnail?.let {
            // The full image goes into WXImageObject as a Bitmap, while the thumbnail is encoded
            // to JPEG bytes at quality 85.
            message.thumbData = compressJpeg(it)
        }
        sendRequest(buildRequest(message, scene))
    }

    override fun shareFile(shareFile: ShareFile) {

        // 微信与系统都支持时使用 FileProvider 的 content:// URI，否则直接使用原路径
        val pathForWx =
            if (supportsFileShare() && isNougatOrLater()) {
                // 只允许 App 目录内的分享文件
                if (!isInAppDir(shareFile.path)) {
                    // Returns before any message is built, so a path outside the app directories
                    // sends nothing.
                    ToastUtil.show("路径不合法 ${shareFile.path}")
                    return
                }
                // Yields null for an empty path or a file that does not exist; the emptiness check
                // below catches that.
                toShareUri(activity, shareFile.path)
            } else {
                // With an older WeChat or a device before Nougat, the raw path is used without the
                // directory check.
                shareFile.path
            }

        Log.i("wxshare", "shareUri = $pathForWx")
        Log.i("wxshare", "sharePath = ${shareFile.path}")

        // Catches both a null from toShareUri and an empty path on the raw-path branch; either
        // case shows the same toast and sends nothing.
        if (pathForWx.isNullOrEmpty()) {
            ToastUtil.show("路径不合法 ${shareFile.path}")
            return
        }

        val message = WXMediaMessage()
        val fileObject = WXFileObject().apply { filePath = pathForWx }
        message.mediaObject = fileObject
        message.title = shareFile.title
        message.description = shareFile.description
        shareFile.thumbnail?.let {
            message.thumbData = compressJpeg(it)
        }
        sendRequest(buildRequest(message, scene))
    }

    override fun shareLink(link: ShareLink) {
        // no op
    }

    override fun shareAudio(audio: ShareAudio) {
        val message = WXMediaMessage()
        message.mediaObject = WXMusicObject().apply { musicUrl = audio.audioUrl }
        message.title = audio.audioTitle
        message.description = audio.audioDescription
        audio.thumbnail?.let {
            message.thumbData = compressJpeg(it)
        }
        sendRequest(buildRequest(message, scene))
    }

    override fun shareVideo(video: ShareVideo) {
        val message = WXMediaMessage()
        message.mediaObject = WXVideoObject().apply { videoUrl = video.videoUrl }
        message.title = video.title
        message.description = video.description
        video.thumbnail?.let {
            message.thumbData = compressJpeg(it)
        }
        sendRequest(buildRequest(message, scene))
    }

    override fun shareWeb(web: ShareWeb) {
        val message = WXMediaMessage()
        message.mediaObject = WXWebpageObject().apply { webpageUrl = web.shareUrl }
        message.title = web.shareTitle
        message.description = web.webDescription
        web.thumbnail?.let {
            // Unlike the other share methods, which use JPEG, the web thumbnail is encoded as PNG.
            message.thumbData = compressPng(it)
        }
        sendRequest(buildRequest(message, scene))
    }

    private fun compressJpeg(bitmap: Bitmap): ByteArray {
        // The bytes are copied out inside the use block, before the stream is closed.
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
            stream.toByteArray()
        }
    }

    private fun compressPng(bitmap: Bitmap): ByteArray {
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream)
            stream.toByteArray()
        }
    }

    private fun sendRequest(req: BaseReq) {
        WxApiHolder.api.sendReq(req)
    }

    /**
     * The scene arrives as a parameter, and every caller here passes the current field value.
     */
    private fun buildRequest(message: WXMediaMessage, scene: Int): SendMessageToWX.Req {
        return SendMessageToWX.Req().apply {
            this.message = message
            this.scene = scene
        }
    }

    private fun toShareUri(context: Context, filePath: String?): String? {
        if (filePath.isNullOrEmpty()) return null
        val file = File(filePath)
        if (!file.exists()) return null
        val contentUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.FileProvider",
            file
        )
        // The URI reaches WeChat as a string inside the request rather than through an Intent, so
        // read access is granted to the package directly.
        context.grantUriPermission(
            "com.tencent.mm",
            contentUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return contentUri.toString()
    }


    /** 微信版本是否支持通过 FileProvider 分享文件 */
    private fun supportsFileShare(): Boolean {
        // Compares the support level that the installed WeChat reports against a fixed threshold;
        // below it, shareFile uses the raw path.
        return WxApiHolder.api.wxAppSupportAPI >= 0x27000D00
    }

    /** Android 7.0+ 才能使用 FileProvider 分享 */
    private fun isNougatOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /** 判断路径是否为分享文件且位于当前 App 的目录内 */
    private fun isInAppDir(path: String?): Boolean {
        // Rejects null or empty paths and any path lacking the substring "shareFile".
        if (path.isNullOrEmpty()) return false
        if (!path.contains("shareFile")) return false
        val dirs = listOf(
            activity.getExternalFilesDir(null),
            activity.externalCacheDir,
            activity.filesDir,
            activity.cacheDir
        )
        // Matching is by substring. For example, "/data/user/0/pkg/files/shareFile/a.pdf" passes
        // because it contains filesDir "/data/user/0/pkg/files". A null directory, such as missing
        // external storage, counts as no match.
        return dirs.any { dir ->
            dir?.absolutePath?.let { path.contains(it) } ?: false
        }
    }
}
