/*
 * Shows a bottom-anchored dialog with a horizontal row of share targets and sends the chosen
 * content to the tapped target. Callers pick the targets with setShareTypes, then call one content
 * setter, which stores a closure in callback, and then show the dialog. onCreate hands shareItems
 * to a RecyclerView adapter, and each row's binder calls the current callback with that row's
 * ShareType when tapped. The dialog keeps only the last content setter's closure, and every
 * closure dismisses the dialog before it shares or saves.
 */
package com.syritra.qukeduo.share.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.syritra.qukeduo.core.ImageSaver
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.share.R
import com.syritra.qukeduo.share.Share
import com.syritra.qukeduo.share.ShareHandler.ShareType
import com.syritra.qukeduo.share.content.ShareAudio
import com.syritra.qukeduo.share.content.ShareBean
import com.syritra.qukeduo.share.content.ShareImage
import com.syritra.qukeduo.share.content.ShareWeb
import com.syritra.qukeduo.share.util.ShareHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.dialog_simple_share.*
import kotlinx.android.synthetic.main.item_simple_share.*

class SimpleShareDialog(context: Context) : Dialog(context) {

    // The cast runs at construction, so passing a Context that is not an Activity throws at once;
    // share calls need this activity.
    val activity = context as Activity
    // Until a content setter runs, tapping an item does nothing. Each setter replaces the closure
    // and returns the dialog so calls can be chained.
    var callback: (ShareType) -> Unit = NoopShareCallback
        private set

    // These two items show only if setShareTypes is never called; the adapter gets this list in
    // onCreate, so set the types before the first show.
    val shareItems = mutableListOf(
        ShareBean(R.drawable.icon_simple_share_wecircle, "朋友圈", ShareType.WX_TIMELINE),
        ShareBean(R.drawable.icon_simple_share_wechat, "微信", ShareType.WX)
    )

    override fun show() {
        super.show()
        // Runs on every show, after super.show(), so the dialog has a window whose attributes can
        // be changed.
        applyWindowLayout()
    }

    // Clears and rebuilds the list in the given order. Types that createShareItem maps to null are
    // skipped, duplicates are kept, and an empty list leaves no items.
    fun setShareTypes(types: List<ShareType>): SimpleShareDialog {
        shareItems.run {
            clear()
            types.forEach {
                createShareItem(it)?.let { item -> add(item) }
            }
        }
        return this
    }

    fun setShareTypes(vararg types: ShareType) = setShareTypes(types.asList())

    // Picks five targets in this order: WeChat, Timeline, QQ, Weibo, then the save item.
    fun useDefaultShareTypes() = setShareTypes(listOf(ShareType.WX, ShareType.WX_TIMELINE, ShareType.QQ, ShareType.WEI_BO, ShareType.SAVE))

    // The thumbnail is loaded from shareThumb first, and sharing starts only once onBitmapReady
    // delivers the bitmap.
    fun setShareLink(shareUrl: String, shareTitle: String, shareDesc: String, shareThumb: String): SimpleShareDialog {
        callback = {
            dismiss()
            if (it == ShareType.SAVE) {
                // 链接不保存，不实现
            } else {
                PictureManager.getLoader().loadBitmap(context, shareThumb, object : PictureCallback {
                    override fun onBitmapReady(resource: Bitmap) {
                        Share.setShareType(it)
                                .setWeb(ShareWeb(shareUrl).apply {
                                    this.shareTitle = shareTitle
                                    webDescription = shareDesc
                                    thumbnail = resource
                                    thumbnailUrl = shareThumb
                                }).share(activity)
                    }

                    // Because this body is empty, no share happens when the thumbnail fails to
                    // load, and the dialog is already closed.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }
                })
            }
        }
        return this
    }

    // Same as setShareLink, but the caller supplies the bitmap, so sharing starts at once without
    // loading anything.
    fun setShareLinkBitmap(shareUrl: String, shareTitle: String, shareDesc: String, shareThumb: Bitmap): SimpleShareDialog {
        callback = {
            dismiss()
            if (it == ShareType.SAVE) {
                // 链接不保存，不实现
            } else {
                Share.setShareType(it)
                        .setWeb(ShareWeb(shareUrl).apply {
                            this.shareTitle = shareTitle
                            webDescription = shareDesc
                            thumbnail = shareThumb
                        }).share(activity)
            }
        }
        return this
    }

    // shareThumb may be null here, unlike setShareLink; the logo fallback covers both a null or
    // blank value and a failed load.
    fun setShareAudio(audioUrl: String, webUrl: String, shareTitle: String, shareDesc: String, shareThumb: String?): SimpleShareDialog {
        callback = {
            dismiss()
            if (it == ShareType.SAVE) {
                // 链接不保存，不实现
            } else {
                // A null or blank URL, or a thumbnail that fails to load, uses the bundled logo.
                val shareWithLogo = {
                    Share.setShareType(it)
                            .setAudio(ShareAudio(audioUrl).apply {
                                audioTitle = shareTitle
                                audioDescription = shareDesc
                                // The logo is decoded again on each fallback share. outConfig is
                                // set only on API 26 and above, the level where that field first
                                // exists.
                                thumbnail = BitmapFactory.decodeResource(context.resources, R.drawable.default_logo, BitmapFactory.Options().apply {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        outConfig = Bitmap.Config.ARGB_8888
                                    }
                                })
                                targetUrl = webUrl
                            }).share(activity)
                }
                if (shareThumb.isNullOrBlank()) {
                    shareWithLogo()
                } else {
                    PictureManager.getLoader().loadBitmap(context, shareThumb, object : PictureCallback {
                        override fun onBitmapReady(resource: Bitmap) {
                            Share.setShareType(it)
                                    .setAudio(ShareAudio(audioUrl).apply {
                                        audioTitle = shareTitle
                                        audioDescription = shareDesc
                                        thumbnail = resource
                                        targetUrl = webUrl
                                    }).share(activity)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            shareWithLogo()
                        }
                    })
                }
            }
        }
        return this
    }

    // Audio counterpart of setShareLinkBitmap: the supplied bitmap is used directly and nothing is
    // loaded.
    fun setShareAudioBitmap(audioUrl: String, webUrl: String, shareTitle: String, shareDesc: String, shareThumb: Bitmap): SimpleShareDialog {
        callback = {
            dismiss()
            if (it == ShareType.SAVE) {
                // 链接不保存，不实现
            } else {
                Share.setShareType(it)
                        .setAudio(ShareAudio(audioUrl).apply {
                            audioTitle = shareTitle
                            audioDescription = shareDesc
                            thumbnail = shareThumb
                            targetUrl = webUrl
                        }).share(activity)
            }
        }
        return this
    }

    // This is the only setter where the save item does something: it asks for the storage
    // permission group, then saves img and shows a toast.
    fun setShareImage(img: Bitmap): SimpleShareDialog {
        callback = {
            dismiss()
            if (it == ShareType.SAVE) {
                AndPermission.with(context)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            ImageSaver.saveImage(context, img)
                            ToastUtil.show("图片已保存")
                        }
                        .onDenied(ImagePermissionDeniedAction)
                        .start()

            } else {
                // Any other type shares the same bitmap as image content.
                Share.setShareType(it)
                        .setImage(ShareImage(img))
                        .share(activity)
            }
        }
        return this
    }

    fun setShareFile(path: String, title: String): SimpleShareDialog {
        // The extension comes from path and the base name from title. The shared title is that
        // base name, a dot, then that extension.
        val ext = with(ShareHelper) { path.substringAfterDot() }
        val resultTitle = "${with(ShareHelper) { title.substringBeforeDot() }}.$ext"
        callback = { type ->
            dismiss()
            if (type == ShareType.SAVE) {
                // 文件不需要保存
            } else {
                // Sharing a file first needs the storage permission group; if it is denied,
                // FilePermissionDeniedAction shows a toast and nothing is shared.
                AndPermission.with(context)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            Share.setShareType(type)
                                    .setFile(path, resultTitle)
                                    .share(activity)
                        }
                        .onDenied(FilePermissionDeniedAction)
                        .start()
            }
        }
        return this
    }

    // Maps each supported type to its icon and label. Any other ShareType gives null, which makes
    // setShareTypes drop it.
    private fun createShareItem(type: ShareType) = when (type) {
        ShareType.WX -> ShareBean(R.drawable.icon_simple_share_wechat, "微信", type)
        ShareType.WX_TIMELINE -> ShareBean(R.drawable.icon_simple_share_wecircle, "朋友圈", type)
        ShareType.QQ -> ShareBean(R.drawable.icon_simple_share_qq, "QQ", type)
        ShareType.QQ_ZONE -> ShareBean(R.drawable.icon_simple_share_qq, "QQ空间", type)
        ShareType.WEI_BO -> ShareBean(R.drawable.icon_simple_share_weibo, "微博", type)
        ShareType.SAVE -> ShareBean(R.drawable.icon_simple_share_save, "保存", type)
        else -> null
    }

    // Makes the window full width and only as tall as its content, pins it to the bottom, and dims
    // the screen behind it by half. Removing the background drawable leaves only the layout's own
    // drawing.
    private fun applyWindowLayout() {
        window?.let { window ->
            window.attributes = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5f
                gravity = Gravity.BOTTOM
            }
            window.setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_simple_share)

        // Horizontal single-row list. A fixed size is safe because each item's width comes from
        // the item count and not from its content.
        view_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view_list.setHasFixedSize(true)
        // Every item uses item_simple_share and a binder that holds this dialog, which lets clicks
        // reach its current callback.
        view_list.adapter = ClassTypeAdapter(context)
                .registerType(R.layout.item_simple_share, ShareItemBinder(this))
                .setData(shareItems)
    }

    private class ShareItemBinder(private val dialog: SimpleShareDialog) : ViewBinder<ShareBean> {
        override fun bindData(holder: MyHolder<ShareBean>) {
            // Splits the screen width evenly using integer division: with a 1080 px screen and 5
            // items each item is 216 px, and with 7 items each is 154 px, leaving 2 px unused.
            holder.itemView.layoutParams.width = screenWidth / dialog.shareItems.size
            holder.view_share_img.setImageResource(holder.data.icon)
            holder.view_share_text.text = holder.data.name
            // A new listener is made on every bind, so a recycled holder always acts on the data
            // it is showing now.
            holder.itemView.setOnClickListener(ShareItemClickListener(holder, this))
        }

        private class ShareItemClickListener(private val holder: MyHolder<ShareBean>, private val binder: ShareItemBinder) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback is read at tap time, not at bind time, so a content setter called
                // after show still takes effect.
                binder.dialog.callback(holder.data.type)
            }
        }
    }

    // Shown when the storage permission for sharing a file is refused; the list of denied
    // permissions is ignored.
    private object FilePermissionDeniedAction : Action<MutableList<String>> {
        override fun onAction(denied: MutableList<String>?) {
            ToastUtil.show("没有存储权限，请手动开启")
        }
    }

    // Same message for a refused permission when saving an image; it is a separate object from the
    // file case.
    private object ImagePermissionDeniedAction : Action<MutableList<String>> {
        override fun onAction(denied: MutableList<String>?) {
            ToastUtil.show("没有存储权限，请手动开启")
        }
    }

    // Default callback that ignores every type, so taps before any content setter have no effect.
    private object NoopShareCallback : (ShareType) -> Unit {
        override fun invoke(share: ShareType) {}
    }
}
