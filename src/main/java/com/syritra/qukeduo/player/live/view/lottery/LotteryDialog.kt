/*
 * Shows a bottom-anchored lottery dialog built on a LotteryPrizeView, whose state field decides
 * what the user sees. Tapping draw lowers a per-room counter kept in CacheManager and waits on a
 * worker thread. It then sets LOTTERIED, or LOTTERY_OUT once the counter reaches zero, and posts
 * that to EventBus. Tapping share loads the first staff photo with Glide, centres a mask on it and
 * opens a share dialog. That dialog's show, dismiss and result callbacks move the state between
 * SHARING, NORMAL and SHARED. layout exists only after onCreateView, so every method that touches
 * it needs the view created first.
 */
package com.syritra.qukeduo.player.live.view.lottery

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.util.BitmapUtil
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.bean.Lottery
import com.syritra.qukeduo.share.Share
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import kotlin.concurrent.thread
import kotlin.random.Random

class LotteryDialog : BaseDialogFragment() {

    /**
     * 抽奖视图
     */
    private lateinit var layout: BaseLotteryView

    /**
     * 是否在分享
     */
    private var isSharing = false
    /**
     * Holds the most recent share dialog; each call to showShareDialog replaces it.
     */
    private var shareDialog: SimpleShareDialog? = null

    /**
     * lottery gives the prize picture and the roomId that keys the draw counter; it is read in
     * onCreateView, so it must be set before the view is created.
     */
    var lottery: Lottery? = null
    var termInfo: TermInfoRespond? = null
    var liveRespond: LiveRespond? = null

    /**
     * 分享链接
     */
    var shareUrl: String? = null

    /**
     * layout is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun reloadPrize() {
        layout.loadPrizeImage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The three callbacks route view clicks back here: an outside tap dismisses, and the
        // buttons start sharing or drawing.
        layout = LotteryPrizeView(
            requireContext(),
            lottery?.lotteryPicture,
            onOutsideClick = { dismiss() },
            onShareClick = {
                shareLottery()
            },
            onLotteryClick = {
                startLottery()
            }
        )
        return layout.createView(requireContext())
    }

    /**
     * The tracking event fires on every show, sending empty strings for missing ids.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            BuriedPoint.trackEvent(
                "live_room_page_draw_share_popup",
                mapOf(
                    "term_id" to (termInfo?.termId.orEmpty()),
                    "live_id" to (liveRespond?.liveId.orEmpty())
                )
            )
        }
        return dialog
    }

    /**
     * loadShareBitmap returns at once and delivers later, so the result callback below is
     * registered before the share dialog can open.
     */
    private fun shareLottery() {
        // 0，生成抽奖分享图
        loadShareBitmap {
            // 1，分享界面弹出
            showShareDialog(it)
            // 2，点击抽奖弹窗上的分享按钮
            BuriedPoint.trackClickElement(
                "live_room_page", "live_room_page_draw_popup_share_button",
                mutableMapOf<String, Any?>(
                    "term_id" to (termInfo?.termId),
                    "live_id" to (liveRespond?.liveId)
                )
            )
        }
        Share.setResultCallback(object : ShareHandler.ShareListener {
            override fun onCancel() {
                layout.state = LotteryState.NORMAL
            }

            override fun onError(error: Throwable) {
                layout.state = LotteryState.NORMAL
            }

            override fun onComplete() {
                // Only a completed share reaches SHARED; cancel and error both return the view to
                // NORMAL.
                layout.state = LotteryState.SHARED
                // 3，分享成功
                BuriedPoint.trackEvent(
                    "live_room_page_once_draw_popup",
                    mapOf(
                        "term_id" to (termInfo?.termId.orEmpty()),
                        "live_id" to (liveRespond?.liveId.orEmpty())
                    )
                )
            }
        })
    }

    private fun startLottery() {
        // The counter is saved before the wait, so the draw counts even if the dialog closes
        // during it.
        val countLeft = decrementLotteryCount()
        layout.state = LotteryState.LOTTERING
        // Outside taps are blocked while LOTTERING so the dialog stays up until a result is shown.
        setCanceledOnTouchOutside(false)
        // 执行抽奖
        thread {
            // 随机等待 500~1000 毫秒后给出抽奖结果
            Thread.sleep(500 + Random.nextLong(500))
            setCanceledOnTouchOutside(true)
            activity?.runOnUiThread {
                // countLeft is taken before the thread starts. With the default of 5, draws one to
                // four give 4 down to 1 and LOTTERIED; the fifth gives 0 and LOTTERY_OUT. Later
                // draws go negative and stay LOTTERY_OUT.
                if (countLeft <= 0) {
                    layout.state = LotteryState.LOTTERY_OUT
                    onLotteryEmpty()
                } else {
                    layout.state = LotteryState.LOTTERIED
                }
            }
            // 4，抽奖结果弹出
            BuriedPoint.trackClickElement(
                "live_room_page", "live_room_page_draw_result_popup",
                mutableMapOf<String, Any?>(
                    "term_id" to (termInfo?.termId),
                    "live_id" to (liveRespond?.liveId)
                )
            )
        }
    }

    /**
     * 剩余抽奖次数减一并保存
     */
    private fun decrementLotteryCount(): Int {
        // The key embeds roomId, so each room counts separately; a null roomId yields a key ending
        // in "null". A missing key reads as 5, so the first draw stores 4.
        val countLeft =
            CacheManager.getInt("key_live_lottery_count_left_${lottery?.roomId}", 5) - 1
        CacheManager.putInt("key_live_lottery_count_left_${lottery?.roomId}", countLeft)
        return countLeft
    }

    /**
     * Posting the enum value itself lets any LotteryState subscriber learn that the draws are used
     * up.
     */
    private fun onLotteryEmpty() {
        // 通知抽奖次数已用完
        EventBus.getDefault().post(LotteryState.LOTTERY_OUT)
        ToastUtil.show("抽奖次数已用完")
    }

    /**
     * 加载分享图片
     */
    private
    fun loadShareBitmap(onBitmapReady: (Bitmap) -> Unit) {
        val staffList = termInfo?.staffList
        // The share link and the thumbnail both depend on these, so without a link or any staff
        // entry only a toast is shown and nothing loads.
        if (shareUrl == null || staffList.isNullOrEmpty()) {
            ToastUtil.show("请稍后再试")
            return
        }
        // The spinner stays visible until one of the two listener callbacks hides it.
        layout.progressBar?.visibility = View.VISIBLE
        // submit() loads with no view target, so the bitmap reaches this dialog only through the
        // listener.
        Glide.with(requireContext()).asBitmap()
            .load(staffList.firstOrNull()?.photo)
            .placeholder(R.drawable.icon_share_thumb)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Glide calls this off the UI thread, so view work is posted to the UI thread.
                    // onBitmapReady runs only for a non-null bitmap.
                    activity?.runOnUiThread {
                        layout.progressBar?.visibility = View.GONE
                        if (resource != null) {
                            onBitmapReady.invoke(applyMask(resource))
                        }
                    }
                    // Returning false leaves the result for Glide to handle as usual.
                    return false
                }

                // On failure only the spinner is hidden; onBitmapReady is never called, so no
                // share dialog opens.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    activity?.runOnUiThread {
                        layout.progressBar?.visibility = View.GONE
                    }
                    return false
                }
            }).submit()
    }

    /**
     * 在分享头像中间绘制遮罩图
     */
    private fun applyMask(bitmap: Bitmap): Bitmap {
        val mask = BitmapUtil.decodeResource(R.drawable.ic_live_lottery_share_icon_mask)
        // Drawing goes onto a mutable RGB_565 copy, leaving the bitmap Glide returned untouched.
        val wxShareBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
        val canvas = Canvas(wxShareBitmap)
        // The mask is centred: a 200x200 photo with an 80x80 mask draws at (60, 60). If the mask
        // is larger, the offset clamps to 0 and it starts at the top-left corner.
        canvas.drawBitmap(
            mask,
            ((canvas.width - mask.width) / 2f).coerceAtLeast(0.0f),
            ((canvas.height - mask.height) / 2f).coerceAtLeast(0.0f),
            Paint(Paint.ANTI_ALIAS_FLAG)
        )
        return wxShareBitmap
    }

    /**
     * 显示分享界面，微信好友+微信朋友圈
     */
    private fun showShareDialog(bitmap: Bitmap) {
        // Only WeChat friends and timeline are offered. The link appends query parameters to
        // shareUrl, and the title joins the term slogan with the first staff nickname.
        shareDialog = SimpleShareDialog(requireContext())
            .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
            .setShareLinkBitmap(
                "$shareUrl&cps=6909&uid=${UserCache.getId()}",
                "${termInfo?.slogan} 快和我观看${termInfo?.staffList?.firstOrNull()?.nickName}直播课",
                str(R.string.syritra_qukeduo_share_description),
                bitmap
            ).apply {
                // These listeners keep layout.state and isSharing in step with the share dialog's
                // visibility.
                setOnShowListener {
                    layout.state = LotteryState.SHARING
                    isSharing = true
                }
                setOnDismissListener {
                    layout.state = LotteryState.NORMAL
                    isSharing = false
                }
                show()
            }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is handed to the view, which rearranges itself for the new orientation.
        layout.applyOrientation(newConfig)
    }

    /**
     * On close, a share in progress falls back to NORMAL, while a draw that is running or finished
     * is recorded as SHARED.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 弹窗关闭时恢复状态
        if (layout.state == LotteryState.SHARING) {
            layout.state = LotteryState.NORMAL
        }
        if (layout.state == LotteryState.LOTTERING || layout.state == LotteryState.LOTTERIED) {
            layout.state = LotteryState.SHARED
        }
    }

    override fun onResume() {
        // This runs on every resume, before super.onResume. It anchors the window to the bottom at
        // full width with no dimming and a transparent background, so only the view's own content
        // shows.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = matchParent
                height = wrapContent
                dimAmount = 0F
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        super.onResume()
    }
}
