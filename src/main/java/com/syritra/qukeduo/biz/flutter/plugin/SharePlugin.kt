/*
 * Exposes native sharing to Flutter over the "native.util/share" method channel, dispatching each
 * call by method name to build and show a SimpleShareDialog for a local file, a web link, an image
 * or audio. The handler is registered when the plugin attaches to the engine, but the activity
 * used for dialogs, toasts and permission requests is set only when an activity binding attaches,
 * so calls must arrive after that. Local files and merged audio go through a storage-permission
 * request first, and remote images load asynchronously before their dialog opens. Most branches
 * answer Flutter with an empty string, often before the dialog or permission result appears, while
 * the multi-file audio path answers only after its merge and upload finish or fail.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log
import com.syritra.qukeduo.basebusiness.audio.Mp3Utils
import com.syritra.qukeduo.basebusiness.config.CacheDirs
import com.syritra.qukeduo.basebusiness.g.OssUploader
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.biz.flutter.R
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.share.util.ShareHelper
import com.syritra.qukeduo.storage.user.UserCache
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 *@description: native 分享方法导出类
 *
 */
class SharePlugin : FlutterActivityPlugin, MethodChannel.MethodCallHandler {
    val logTag = "SharePlugins"
    /**
     * Set on attach and reattach and never cleared by the detach callbacks; reading it before the
     * first onAttachedToActivity throws UninitializedPropertyAccessException.
     */
    lateinit var activity: android.app.Activity

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Each engine attachment creates a channel with this name and routes all of its calls to
        // this same instance.
        val channel = MethodChannel(binding.binaryMessenger, "native.util/share")
        channel.setMethodCallHandler(this)
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(logTag, "onMethodCall ${call.method}")
        // The argument keys read in each branch are the contract with the Dart side, and a key of
        // the wrong type fails at the cast.
        when (call.method) {
            "file" -> {
                //本地文件
                val path = call.argument("path") as String?
                val types = call.argument("types") as List<String>?
                val title = call.argument("title") as String?
                if (path == null) return
                shareLocalFile(path, title, types, result)
            }
            "web" -> {//h5分享
                Log.i(logTag, "web")
                val types = call.argument("types") as List<String>?
                val title = call.argument("title") as String?
                val desc = call.argument("desc") as String?
                val webUrl = call.argument("webUrl") as String?
                var thumbUrl = call.argument("thumbUrl") as String?
                if (webUrl.isNullOrBlank()) {
                    activity.toast("跳转地址为空，分享失败")
                    result.success("")
                    return
                }
                if (thumbUrl == "file://local_avatar") {
                    thumbUrl = UserCache.photo
                }
                Log.i(logTag, "web -> thumbUrl = $thumbUrl")
                // With no usable thumbnail, the launcher icon is decoded from app resources and
                // passed as a bitmap instead of a URL.
                if (thumbUrl.isNullOrBlank()) {
                    val dialog = SimpleShareDialog(activity).setShareTypes(
                        ShareHelper.parseChannels(types ?: java.util.ArrayList())
                    )
                    dialog.setShareLinkBitmap(
                        webUrl, title ?: "", desc ?: "", BitmapFactory.decodeResource(
                            Utils.getApp().resources,
                            R.mipmap.ic_launcher
                        )
                    ).show()
                } else {
                    val dialog = SimpleShareDialog(activity).setShareTypes(
                        ShareHelper.parseChannels(types ?: java.util.ArrayList())
                    )
                    dialog.setShareLink(webUrl, title ?: "", desc ?: "", thumbUrl)
                        .show()
                }
                // Answered as soon as the dialog is shown, not when the user picks a channel or
                // the share completes.
                result.success("")
            }
            "img" -> {//分享图片
                val path = call.argument("path") as String?
                val types = call.argument("types") as List<String>?

                if (path == null) return
                shareImage(path, types, result)
            }
            "audio" -> {//分享音频
                val audioUrl = call.argument("audioUrl") as String?
                val types = call.argument("types") as List<String>?
                val title = call.argument("title") as String?
                val desc = call.argument("desc") as String?
                val webUrl = call.argument("webUrl") as String?
                val thumbUrl = call.argument("thumbUrl") as String?
                if (audioUrl.isNullOrBlank()) {
                    activity.toast("音频地址为空，分享失败")
                    return
                }
                // Missing web URL, title and description become empty strings, while thumbUrl
                // stays nullable and is passed through unchanged.
                showShareDialog(audioUrl, webUrl ?: "", thumbUrl , title ?: "", desc ?: "", types, result)

            }
            "audios" -> {//分享音频
                // Reads its own arguments and answers the result itself, possibly long after this
                // call returns, once merging and uploading are done.
                uploadAndShareAudio(call, result)
            }
        }
    }

    /**
     * Asks for the storage permission group, then validates the path and shows a file share dialog
     * from the grant callback, with the title falling back to the file's name.
     */
    private fun shareLocalFile(
        path: String,
        title: String?,
        types: List<String>?,
        result: MethodChannel.Result
    ) {
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(
                Action { grantedList ->
                    val file = File(path)
                    // Directories and missing paths are rejected with a toast before the size is
                    // checked.
                    if (file.isDirectory || !file.exists()) {
                        activity.toast("文件不存在")
                        return@Action
                    }
                    // 大于 10MB 的文件不分享
                    if (file.length() > 10485760) {
                        // The limit 10485760 is 10 × 1024 × 1024 bytes; a file of exactly that
                        // length still passes because the test is strictly greater.
                        activity.toast("文件过大，无法分享")
                        return@Action
                    }
                    val fileTitle = title ?: file.name
                    SimpleShareDialog(activity)
                        .setShareTypes(ShareHelper.parseChannels(types ?: java.util.ArrayList()))
                        .setShareFile(path, fileTitle)
                        .show()
                }
            )
            .onDenied(
                Action { _ ->
                    activity.toast("请开启存储权限")
                }
            )
            .start()
        // Replies right after the permission request starts, so Flutter gets an empty string
        // before the user answers the prompt or any file check runs.
        result.success("")
    }

    /**
     * Shows an image share dialog, loading remote paths into a bitmap first and decoding anything
     * else as a local file path.
     */
    private fun shareImage(
        path: String, types: List<String>?,
        result: MethodChannel.Result
    ) {
        // Any path starting with "http", which includes "https", counts as remote; for example
        // "/sdcard/a.png" goes to the local branch.
        if (path.startsWith("http")) {
            PictureManager.getInstance().loadBitmap(
                activity, path,
                callback = object : PictureCallback {
                    // The dialog is built only once the bitmap arrives, so a failed load shows a
                    // toast and no dialog.
                    override fun onBitmapReady(resource: Bitmap) {
                        SimpleShareDialog(activity)
                            .setShareTypes(ShareHelper.parseChannels(types ?: java.util.ArrayList()))
                            .setShareImage(resource)
                            .show()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        activity.toast("图片下载失败")
                    }
                })
        } else {
            val dialog = SimpleShareDialog(activity).setShareTypes(ShareHelper.parseChannels(types ?: java.util.ArrayList()))
            dialog.setShareImage(BitmapFactory.decodeFile(path)).show()
        }
        // Answered immediately in both branches, before a remote image has finished loading.
        result.success("")
    }

    //上传文件并分享
    private fun uploadAndShareAudio(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // Reads the same keys as the single-audio call, except that "paths" is a list of local
        // files to be merged.
        val paths = call.argument("paths") as List<String>?
        val types = call.argument("types") as List<String>?
        val title = call.argument("title") as String?
        val desc = call.argument("desc") as String?
        val webUrl = call.argument("webUrl") as String?
        val thumbUrl = call.argument("thumbUrl") as String?
        if (paths == null || paths.isEmpty()) {
            // A null or empty list ends the call here with a toast and an empty reply.
            activity.toast("音频地址为空,分享失败")
            result.success("")
            return
        }
        // Every outcome below, whether denial, merge failure or upload result, answers the result
        // from its own callback.
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(
                Action { grantedList ->
                        val mp3Dir = "${CacheDirs.tempDirectory}/forShareAudio.mp3"
                    // Every call merges into the same temp file name, so each share overwrites the
                    // previous merged audio. Upload starts only when the merge reports true; on
                    // false a toast is shown and the call is answered.
                    if(Mp3Utils.mergeFiles(paths, mp3Dir)){
                        // Uploads the merged file; the trailing two-argument lambda ignores both
                        // of its arguments.
                        OssUploader.uploadAudio(
                            File(mp3Dir),
                            object : UploadCallbacks.Callback2 {
                                override fun onSucceed(url: String) {
                                    Log.i(logTag, "上传完成 ：$url")
                                    // The uploaded URL takes the place of the local paths as the
                                    // audio address, so the dialog shares a remote link.
                                    showShareDialog(url, webUrl ?: "", thumbUrl, title ?: "", desc ?:"", types, result)
                                }

                                override fun onFailed(exception: Throwable) {
                                    activity.toast("音频上传失败")
                                    Log.i(logTag, "上传失败 ：${exception.message}")
                                    result.success("")
                                }
                            }
                        ) { _, _ -> }
                    } else {
                        activity.toast("音频合并失败")
                        result.success("")
                    }
                }
            )
            .onDenied(
                Action { _ ->
                    activity.toast("请手动开启存储权限")
                    result.success("")
                }
            )
            .start()
    }

    /**
     * Shared end of both audio flows: builds an audio share dialog from a URL plus link, title and
     * description, shows it and replies with an empty string.
     */
    private fun showShareDialog(
        audioUrl: String,
        webUrl: String,
        thumbUrl: String?,
        title: String,
        desc: String,
        types: List<String>?,
        result: MethodChannel.Result
    ) {
        SimpleShareDialog(activity)
            .setShareTypes(ShareHelper.parseChannels(types ?: java.util.ArrayList()))
            .setShareAudio(audioUrl, webUrl, title, desc, thumbUrl)
            .show()
        result.success("")
    }

    /**
     * Supplies the activity used by every dialog, toast and permission request in this handler.
     */
    override fun onAttachedToActivity(activityBinding: ActivityPluginBinding) {
        activity = activityBinding.activity
    }

    /**
     * Leaves the previous activity reference in place until a new one attaches.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * A configuration change hands over a new activity instance, which replaces the old reference.
     */
    override fun onReattachedToActivityForConfigChanges(activityBinding: ActivityPluginBinding) {
        activity = activityBinding.activity
    }

    override fun onDetachedFromActivity() {
    }

}
