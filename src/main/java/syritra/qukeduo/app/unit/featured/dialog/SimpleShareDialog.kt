/*
 * Shows a share dialog pinned to the bottom of the screen, with one tappable item per share
 * channel in a horizontal row. Callers first pick the channels with a withShareType-style method,
 * which rebuilds shareBeans, then pick the content with a with...Share method, which replaces
 * onItemClick. onCreate binds shareBeans to the list, so the channel setup has to happen before
 * the first show. A tap dismisses the dialog and hands the channel to onItemClick. That handler
 * either saves an image after a storage permission request, or fills ShareManager in the order
 * channel, payload, share().
 */
package syritra.qukeduo.app.unit.featured.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.list.adapter.ItemBinder
import app.share.ShareManager
import app.share.ShareSender
import app.share.model.ShareImage
import app.share.model.ShareWeb
import app.share2.ShareBean
import app.ui.util.getScreenWidth
import app.ui.util.showToast
import app.ui.util.str
import app.util.ImageUtils
import app.util.ShareTypes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.listview.ClassTypeAdapter
import syritra.qukeduo.app.base.listview.MyHolder

/**
 * @description：分享弹框
 */
class SimpleShareDialog(context: Context) : Dialog(context) {

    /**
     * The constructor needs an Activity context, since any other Context makes this cast throw
     * ClassCastException; the Activity is used only to show permission-denied toasts.
     */
    val activity = context as Activity

    /**
     * Default channels, shown left to right in this order, used only when no withShareType-style
     * method is called before the dialog is created.
     */
    val shareBeans: MutableList<ShareBean> = arrayListOf(
            ShareBean(2131231040, str(2131689672), ShareSender.ShareChannel.WX_TIMELINE),
            ShareBean(2131231039, str(2131689671), ShareSender.ShareChannel.WX))

    /**
     * Makes the window full width and only as tall as its content, anchors it to the bottom, and
     * dims what lies behind it by half.
     */
    private fun resetStyle() {
        window?.also {
            val manager = it.attributes
            manager.width = MATCH_PARENT
            manager.height = WRAP_CONTENT
            manager.dimAmount = 0.5f
            manager.gravity = Gravity.BOTTOM
            it.attributes = manager
            // Clearing the window background leaves only the content layout's own background
            // visible around the row.
            it.setBackgroundDrawable(null)
        }
    }

    /**
     * Builds the list once, from whatever shareBeans holds when the dialog is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492937)
        findViewById<RecyclerView>(R.id.view_list).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }.setHasFixedSize(true)
        // Each ShareBean gets the item layout, its icon, its label and a click listener.
        findViewById<RecyclerView>(R.id.view_list).adapter = ClassTypeAdapter(context)
                .addTypeByClass(2131492970, object : ItemBinder<ShareBean> {
                    override fun bindData(holder: MyHolder<ShareBean>) {
                        // Integer division splits the screen width evenly among the channels, for
                        // example 1080 px over 4 channels gives 270 px each, and over 7 channels
                        // gives 154 px each with 2 px left over.
                        holder.itemView.layoutParams.also {
                            // 按条目数平分屏幕宽度
                            it.width = getScreenWidth() / shareBeans.size
                        }
                        holder.containerView
                                .findViewById<ImageView>(R.id.view_share_img)
                                .setImageResource(holder.data.icon)
                        holder.containerView.findViewById<TextView>(R.id.view_share_text)
                                .text = holder.data.name
                        // onItemClick is read when the tap happens, not when the item is bound, so
                        // a handler assigned after creation still takes effect.
                        holder.itemView.setOnClickListener { onItemClick(holder.data.type) }
                    }
                })
                .replaceData(shareBeans)
    }

    override fun show() {
        super.show()
        // Called after super.show() so the attributes apply to the window that has just been
        // shown.
        resetStyle()
    }

    /**
     * Until a with...Share method replaces this no-op, tapping an item neither dismisses the
     * dialog nor shares anything.
     */
    var onItemClick: (type: ShareSender.ShareChannel) -> Unit = {

    }

    /**
     * Lists every mapped channel except SAVE and QQ_ZONE, while withAllShareType adds SAVE back.
     */
    fun withOutSaveType(): SimpleShareDialog {
        return withShareType(listOf(ShareSender.ShareChannel.WX, ShareSender.ShareChannel.WX_TIMELINE, ShareSender.ShareChannel.QQ, ShareSender.ShareChannel.WEI_BO))
    }

    fun withAllShareType(): SimpleShareDialog {
        return withShareType(listOf(ShareSender.ShareChannel.WX, ShareSender.ShareChannel.WX_TIMELINE, ShareSender.ShareChannel.QQ, ShareSender.ShareChannel.WEI_BO, ShareSender.ShareChannel.SAVE))
    }

    fun withShareType(vararg types: ShareSender.ShareChannel) = withShareType(types.toList())


    /**
     * Replaces the channel list in the given order. Channels that matchShareBean does not map are
     * dropped, and duplicates show up twice.
     */
    fun withShareType(types: List<ShareSender.ShareChannel>): SimpleShareDialog {
        shareBeans.clear()
        types.forEach {
            val shareBean = it.matchShareBean()
            shareBean?.also {
                shareBeans.add(it)
            }
        }
        return this
    }

    /**
     * Same as withShareType, except the channels come from strings that ShareTypes.toShareChannels
     * converts.
     */
    fun withShareTypeString(types: List<String>): SimpleShareDialog {
        shareBeans.clear()
        ShareTypes.toShareChannels(types).forEach {
            val shareBean = it.matchShareBean()
            shareBean?.also {
                shareBeans.add(it)
            }
        }
        return this
    }

    /**
     * Maps the six supported channels to an icon and a label, and returns null for any other
     * channel so that callers skip it.
     */
    private fun ShareSender.ShareChannel.matchShareBean(): ShareBean? {
        return when (this) {
            ShareSender.ShareChannel.WX -> ShareBean(2131231043, "微信", this)
            ShareSender.ShareChannel.WX_TIMELINE -> ShareBean(2131231044, "朋友圈", this)
            ShareSender.ShareChannel.QQ -> ShareBean(2131231041, "QQ", this)
            ShareSender.ShareChannel.QQ_ZONE -> ShareBean(2131231040, "QQ空间", this)
            ShareSender.ShareChannel.WEI_BO -> ShareBean(2131231045, "微博", this)
            ShareSender.ShareChannel.SAVE -> ShareBean(2131231042, "保存", this)
            else -> null
        }
    }

    fun withSingleImageShare(img: Bitmap): SimpleShareDialog {
        // Each with...Share method overwrites the previous handler, so only the last one called
        // decides what a tap does.
        onItemClick = { type ->
            this.dismiss()
            when (type) {
                ShareSender.ShareChannel.SAVE -> {
                    // Saving to storage waits for the storage permission group; granting it saves
                    // and confirms with a toast, and denying it shows a toast on the Activity.
                    val request = AndPermission.with(context).runtime().permission(Permission.Group.STORAGE).also {
                        // 权限请求
                        it.onGranted {
                            // 保存图片
                            ImageUtils.saveImage(context, img)
                            context.showToast("图片已保存")
                        }
                        it.onDenied {
                            // 再次强调请打开存储权限
                            activity.showToast("没有存储权限，请手动开启")
                        }
                    }
                    request.start()
                }
                else -> {
                    // ShareManager is set up as shared state in the order channel, then content,
                    // then share(), which sends it.
                    ShareManager.withShareType(type)
                    ShareManager.withImage(ShareImage(img))
                    ShareManager.share()
                }
            }
        }
        return this
    }

    /**
     * 分享文件
     *
     * @param path 文件路径
     * @param title 分享标题
     */
    fun withFileShare(path: String, title: String = "示例应用文件分享"): SimpleShareDialog {
        // Sets the tap handler to share the file at path under the given title, which has a
        // default.
        onItemClick = { type ->
            this.dismiss()
            when (type) {
                ShareSender.ShareChannel.SAVE -> {

                }
                else -> {
                    // For every non-SAVE channel, file sharing starts only after the storage
                    // permission is granted.
                    val request = AndPermission.with(context).runtime().permission(Permission.Group.STORAGE).also {
                        // 权限请求
                        it.onGranted {
                            ShareManager.withShareType(type)
                            ShareManager.withFile(path, title)
                            ShareManager.share()
                        }
                        it.onDenied {
                            // 再次强调请打开存储权限
                            activity.showToast("没有存储权限，请手动开启")
                        }
                    }
                    request.start()

                }
            }
        }
        return this
    }

    /**
     * Shares a web page whose thumbnail bitmap is already in memory, so the share happens right
     * away on the tapped channel.
     */
    fun withNewsShare(shareUrl: String, shareTitle: String, shareDesc: String, shareThumb: Bitmap): SimpleShareDialog {
        onItemClick = { type ->
            this.dismiss()
            when (type) {
                ShareSender.ShareChannel.SAVE -> {

                }
                else -> {
                    ShareManager.withShareType(type)
                    val web = ShareWeb(shareUrl)
                    web.setShareTitle(shareTitle)
                    web.setWebDescription(shareDesc)
                    web.setThumbnail(shareThumb)
                    ShareManager.withWeb(web)
                    ShareManager.share()
                }
            }
        }
        return this
    }

    fun withNewsShare(shareUrl: String, shareTitle: String, shareDesc: String, shareThumb: String): SimpleShareDialog {
        onItemClick = { type ->
            this.dismiss()
            when (type) {
                ShareSender.ShareChannel.SAVE -> {

                }
                else -> {
                    // Loads the thumbnail from the string first, and ShareManager is only touched
                    // inside onResourceReady, so the share happens after the bitmap arrives.
                    Glide.with(context).asBitmap().also {
                        it.load(shareThumb)
                        it.into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                ShareManager.withShareType(type)
                                val web = ShareWeb(shareUrl)
                                web.setShareTitle(shareTitle)
                                web.setWebDescription(shareDesc)
                                web.setThumbnail(resource)
                                // Sets both the loaded bitmap and the source string as the
                                // thumbnail, so the channel receives each form.
                                web.setThumbnailUrl(shareThumb)
                                ShareManager.withWeb(web)
                                ShareManager.share()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                    }

                }
            }
        }
        return this
    }
}
