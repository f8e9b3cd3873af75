/*
 * Handles share requests from Flutter by opening a native SimpleShareDialog. On engine attach the
 * plugin registers itself on the "native.util/share" channel. Each call is routed by method name
 * to an image, file, web-link or audio variant, and ShareHelper.parseChannels turns the requested
 * channel names into share types. The activity field comes from the activity binding and must be
 * set before any call arrives. The image and file branches reply with an empty success string as
 * soon as work starts, not when sharing ends.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log
import com.syritra.inc.qkd.native_app_bridging.R
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.share.util.ShareHelper
import com.syritra.qukeduo.storage.user.UserCache
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class SharePlugin : BridgePlugin, MethodChannel.MethodCallHandler {

    private val tag = "SharePlugins"

    /**
     * Set in onAttachedToActivity and onReattachedToActivityForConfigChanges; being lateinit,
     * reading it before either has run throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side; the handler is registered
        // once for each engine attach.
        val channel = MethodChannel(binding.binaryMessenger, "native.util/share")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(tag, "onMethodCall ${call.method}")
        // Method names not listed here match no branch, so nothing happens for them.
        when (call.method) {
            "img" -> {
                val path = call.argument<String>("path")
                val types = call.argument<List<String>>("types")
                if (path != null) shareImage(path, types, result)
            }
            "file" -> {
                val path = call.argument<String>("path")
                val types = call.argument<List<String>>("types")
                val title = call.argument<String>("title")
                // A null title is allowed here; shareFile falls back to the file's name.
                if (path != null) shareFile(path, title, types, result)
            }
            "web" -> {
                Log.i(tag, "web")
                val types = call.argument<List<String>>("types")
                val title = call.argument<String>("title")
                val desc = call.argument<String>("desc")
                val url = call.argument<String>("webUrl")
                val thumbUrl = call.argument<String>("thumbUrl")
                // A missing or blank URL stops the call with a toast, before any dialog is built.
                if (url.isNullOrBlank()) {
                    activity.toast("跳转地址为空，分享失败")
                    return
                }
                var thumb = thumbUrl
                // Placeholder value that stands for the signed-in user's avatar
                if (thumb == "file://local_avatar") {
                    // The cached photo may itself be null or blank, in which case the launcher
                    // icon below is used.
                    thumb = UserCache.photo
                }
                Log.i(tag, "web -> thumbUrl = $thumb")
                // Without a thumbnail URL, the app's launcher icon is decoded and shared as a
                // bitmap instead.
                if (thumb.isNullOrBlank()) {
                    val bitmap = BitmapFactory.decodeResource(
                        Utils.getApp().resources, R.mipmap.ic_launcher
                    )
                    SimpleShareDialog(activity)
                        .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
                        .setShareLinkBitmap(url, title ?: "", desc ?: "", bitmap)
                        .show()
                } else {
                    SimpleShareDialog(activity)
                        .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
                        .setShareLink(url, title ?: "", desc ?: "", thumb)
                        .show()
                }
            }
            "audio" -> {
                val audioPath = call.argument<String>("audioUrl")
                val types = call.argument<List<String>>("types")
                val title = call.argument<String>("title")
                val desc = call.argument<String>("desc")
                val webUrl = call.argument<String>("webUrl")
                val thumbPath = call.argument<String>("thumbUrl")

                // Only the audio address is required; webUrl, title and desc default to empty
                // strings, and the thumbnail may stay null.
                if (audioPath.isNullOrBlank()) {
                    activity.toast("音频地址为空，分享失败")
                    return
                }

                // The audio address goes first, and the page URL is passed as the share URL.
                shareWebLink(audioPath, webUrl ?: "", thumbPath, title ?: "", desc ?: "", types, result)
            }
            "audios" -> shareAudios(call, result)
        }
    }

    private fun shareFile(path: String, title: String?, types: List<String>?, result: MethodChannel.Result) {
        AndPermission.with(activity).runtime().permission(Permission.Group.STORAGE)
            .onGranted {
                val file = File(path)
                // The path must exist and must not be a directory.
                if (!file.isDirectory && file.exists()) {
                    // The limit is 1024 * 1024 * 10 = 10,485,760 bytes; a file of 10,485,761 bytes
                    // gets the toast and no dialog.
                    if (file.length() > 1024 * 1024 * 10) {
                        activity.toast("文件过大，无法分享")
                        return@onGranted
                    }
                    SimpleShareDialog(activity)
                        .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
                        .setShareFile(path, title ?: file.name)
                        .show()
                } else {
                    activity.toast("文件不存在")
                }
            }
            .onDenied {
                activity.toast("请开启存储权限")
            }.start()
        // Runs as soon as the permission request starts, so Dart hears back before the user grants
        // or denies it.
        result.success("")
    }

    private fun shareImage(path: String, types: List<String>?, result: MethodChannel.Result) {
        // Any path starting with "http", including "https", is loaded remotely through
        // PictureManager; every other path is decoded as a local file.
        if (path.startsWith("http")) {
            // Loading is asynchronous: the dialog opens when the bitmap is ready, and a failed
            // load shows a toast instead.
            PictureManager.getInstance().loadBitmap(activity, path, object : PictureCallback {
                override fun onBitmapReady(bitmap: Bitmap) {
                    SimpleShareDialog(activity)
                        .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
                        .setShareImage(bitmap)
                        .show()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    activity.toast("图片下载失败")
                }
            })
        } else {
            SimpleShareDialog(activity)
                .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
                .setShareImage(BitmapFactory.decodeFile(path))
                .show()
        }
        // For remote images this reply is sent before the bitmap has arrived.
        result.success("")
    }

    private fun shareAudios(call: MethodCall, result: MethodChannel.Result) {
        val paths = call.argument<List<String>>("paths")

        if (paths.isNullOrEmpty()) {
            activity.toast("音频地址为空,分享失败")
        }
    }

    private fun shareWebLink(
        audioPath: String, shareUrl: String, thumbPath: String?
        , title: String, desc: String, types: List<String>?, result: MethodChannel.Result
    ) {
        // Opens the dialog in audio mode with the audio address, the page URL, the two texts and
        // the optional thumbnail.
        SimpleShareDialog(activity)
            .setShareTypes(ShareHelper.parseChannels(types ?: arrayListOf()))
            .setShareAudio(audioPath, shareUrl, title, desc, thumbPath)
            .show()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(activityBinding: ActivityPluginBinding) {
        // Each new binding replaces the stored activity, so dialogs and toasts attach to the
        // current one, including after a configuration change.
        activity = activityBinding.activity
    }

    override fun onReattachedToActivityForConfigChanges(activityBinding: ActivityPluginBinding) {
        activity = activityBinding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}

}
