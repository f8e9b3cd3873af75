/*
 * Serves a WebView's image requests from Glide's downloaded file instead of the network. Non-blank
 * URLs go to interceptRequest, which returns a stream response for image URLs and null otherwise,
 * letting default WebView loading continue. Navigations are only logged.
 */
package syritra.qukeduo.app.unit.webview

import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.log.core.Logger
import java.io.File
import java.io.FileInputStream

/**
 * 拦截图片请求，通过 Glide 加载后返回给 WebView
 */
class ImageCacheWebViewClient : WebViewClient() {
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (url.isNullOrBlank()) {
            return super.shouldInterceptRequest(view, url)
        }
        // A null result, for a non-image URL or a failed download, falls back to the default
        // handling.
        return interceptRequest(url) ?: super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.info("web_debug","shouldOverrideUrlLoading = "+url)
        return super.shouldOverrideUrlLoading(view, url)
    }

    //拦截逻辑，如果是 图片就拦截然后返回流
    private fun interceptRequest(url: String): WebResourceResponse? {
        // The case-insensitive "http" prefix also matches https URLs; query strings after the
        // extension prevent a match.
        if (url.startsWith("http", true) && (url.endsWith(".jpg", true)
                        || url.endsWith(".jpeg", true)
                        || url.endsWith(".png", true))) {
            try {
                //拦截文件回流
                Logger.info("ImageCacheWebViewClient","图片加载：$url")
                // Blocks the current thread until Glide returns the downloaded file.
                val file: File = Glide.with(Utils.getApp()).downloadOnly().load(url).submit().get()
                val fis = FileInputStream(file)
                // A .png URL gives image/png, while .jpg and .jpeg both give image/jpeg.
                return WebResourceResponse(if (url.endsWith(".png", true)) "image/png" else "image/jpeg", "UTF-8", fis)
            } catch (e: Exception) {
                // Any download or file error is logged and yields null.
                Logger.info("ImageCacheWebViewClient", "图片加载异常 " + e.message);
                return null
            }
        } else {
            return null
        }
    }
}
