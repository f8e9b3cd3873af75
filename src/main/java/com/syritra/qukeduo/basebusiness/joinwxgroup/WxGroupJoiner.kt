/*
 * Drives the join flow. joinGroup shows a loading dialog and fetches QR data for a term, then
 * opens GroupQrDialog or OfficialAccountDialog according to the reply's type. Saving a QR first
 * requests the storage permission group, then loads the bitmap and saves it. The persisted
 * checkWxConfig flag is shared with the dialogs and decides whether a copy or save is followed by
 * opening the Wx app or its scanner.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.base.pagelifebinder.bindPage
import com.syritra.qukeduo.basebusiness.dialog.LoadingDialog
import com.syritra.qukeduo.basebusiness.module.utils.WxAppUtils
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.core.ImageSaver.saveImage
import com.syritra.qukeduo.core.util.ToastUtil
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

object WxGroupJoiner {
    // Time of the last save request; repeated requests within one second are ignored
    private var mLastClickTime = 0L

    /**
     * Stored in CacheManager under one key and true when never set; every read and write goes
     * straight to storage, with no copy kept here.
     */
    var checkWxConfig: Boolean
        get() = CacheManager.getBoolean("check_wx_config", true)
        set(check) = CacheManager.putBoolean("check_wx_config", check)

    fun joinGroup(activity: Activity, termId: String, isSubscribe: Boolean) {
        // A finishing or destroyed activity gets no loading dialog and no request.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The loading dialog sits in a shared reference so that both the success consumer and the
        // error consumer can dismiss it.
        val dialogRef = Ref.ObjectRef<LoadingDialog>()
        LoadingDialog(activity).also {
            it.show()
            dialogRef.element = it
        }
        val qrDisposable = LessonApi.getQr(termId)
            .subscribe(QrResponseConsumer(dialogRef, activity, isSubscribe), QrErrorConsumer(dialogRef))
        qrDisposable.bindPage(activity)
    }

    fun copyWxNumber(context: Context?, text: String) {
        // A null context makes the call a no-op: no copy, no toast and no app launch.
        if (context == null) return
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(null, text))
        context.toast(str(R.string.syritra_qukeduo_term_detail_introduction_toast_copy_wx_number))
        // Whether the Wx app opens after the copy depends on the stored flag, not on any argument.
        if (checkWxConfig) WxAppUtils.openWx(context)
    }

    /**
     * The stored flag becomes isSubscribe here, so the checkbox state decides whether the scanner
     * opens after saving.
     */
    fun saveQr(activity: Activity, url: String) {
        requestSaveQr(activity, url, checkWxConfig)
    }

    fun requestSaveQr(activity: Activity, url: String, isSubscribe: Boolean) {
        // Example: after a request at 5000 ms, one at 5800 ms returns early because 800 < 1000,
        // while one at 6000 ms proceeds. The timestamp is stored before the permission result, so
        // a denied request also starts the window.
        if (System.currentTimeMillis() - mLastClickTime < 1000) return
        mLastClickTime = System.currentTimeMillis()
        AndPermission.with(activity)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(PermissionGrantedAction(activity, url, isSubscribe))
            .onDenied(PermissionDeniedAction)
            .start()
    }

    private class PermissionGrantedAction(
        private val activity: Activity,
        private val url: String,
        private val isSubscribe: Boolean
    ) : Action<List<String>> {
        override fun onAction(data: List<String>) {
            // The bitmap is loaded with the activity, but saving and the scanner launch use the
            // application context from Utils.getApp.
            PictureManager.getInstance().loadBitmap(activity, url, object : PictureCallback {
                override fun onBitmapReady(resource: Bitmap) {
                    saveImage(Utils.getApp(), resource)
                    // The scanner opens only after saveImage returns, and only when isSubscribe is
                    // true.
                    if (isSubscribe) WxAppUtils.openWxScan(Utils.getApp())
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // A load failure shows a toast and skips both the save and the scanner launch.
                    ToastUtil.show("图片加载失败")
                }
            })
        }
    }

    private object PermissionDeniedAction : Action<List<String>> {
        override fun onAction(data: List<String>) {
        }
    }

    private class QrResponseConsumer(
        private val dialogRef: Ref.ObjectRef<LoadingDialog>,
        private val activity: Activity,
        private val isSubscribe: Boolean
    ) : Consumer<Optional<QrRespond>> {
        override fun accept(response: Optional<QrRespond>) {
            // The loading dialog is dismissed first on every response, even when no dialog
            // follows.
            dialogRef.element?.dismiss()
            // A null data payload, or a type other than the two matched values, shows nothing
            // further.
            response.data?.let {
                when (it.type) {
                    "wechatGroup" -> {
                        GroupQrDialog(activity).apply {
                            wxIcon = it.wechatImage ?: ""
                            wxName = it.wechatName ?: ""
                            subscribeVisible = isSubscribe
                            this.show()
                        }
                    }
                    "gzh" -> {
                        OfficialAccountDialog(activity, it.wechatImage ?: "").show()
                    }
                    else -> {}
                }
            }
        }
    }

    private class QrErrorConsumer(private val dialogRef: Ref.ObjectRef<LoadingDialog>) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Any request error ends the flow here, and no QR dialog is opened.
            ToastUtil.show(throwable.message)
            dialogRef.element?.dismiss()
        }
    }
}
