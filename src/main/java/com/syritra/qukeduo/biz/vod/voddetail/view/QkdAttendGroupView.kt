/*
 * Builds a dialog card that shows a WeChat ID and its QR code, with buttons to save the QR code or
 * copy the ID, a reminder checkbox and a close icon. The views are created once in init and kept
 * in lateinit fields, so the wxName and wxIcon setters can push values into them later. The
 * reminder flag is stored in CacheManager under one key: it is read when the checkbox is built and
 * written back each time it is toggled. Clicking the save-QR button reloads the QR bitmap, saves
 * it, and opens WeChat only if the checkbox is ticked, then calls the host's onCopyQr and
 * onCloseClick callbacks.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.module.utils.WxAppUtils
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.core.ImageSaver
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str

class QkdAttendGroupView(context: Context) : FrameLayout(context) {

    /**
     * Cache key shared by the read in isWxConfigChecked and the write in onSubscribeChecked, so a
     * ticked or cleared box carries over to the next dialog.
     */
    private val wxConfigKey: String = "check_wx_config"
    /**
     * Defaults to true, so the box starts ticked until the user has once stored a value.
     */
    private fun isWxConfigChecked(): Boolean {
        return CacheManager.getBoolean(wxConfigKey, true)
    }

    // 微信号
    var wxName: String = ""
        set(value) {
            field = value
            // Writes straight into the label built in init; it assumes construction has finished.
            wxNameTextView.text = value
        }
    // 二维码
    var wxIcon: String = ""
        set(value) {
            field = value
            // Loads asynchronously, so the QR image appears only once the bitmap arrives; if the
            // load fails, the image view keeps whatever it showed before.
            PictureManager.getInstance().loadBitmap(context, value, object : PictureCallback {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                override fun onBitmapReady(resource: Bitmap) {
                    qrImage.setImageBitmap(resource)
                }
            })
        }
    var subscribeVisible = false

    // 复制微信号
    var onCopyWx: () -> Unit = {}

    // 复制二维码
    var onCopyQr: () -> Unit = {}

    // 关闭
    var onCloseClick: () -> Unit = {}

    //加载并保存二维码图片
    private val onIconClick: (View) -> Unit = {
        PictureManager.getInstance().loadBitmap(it.context, wxIcon, object : PictureCallback {
            // A failed load skips both the save and the WeChat launch, and the user is not told.
            override fun onLoadFailed(errorDrawable: Drawable?) {
            }

            // This callback may run after onCopyQr and onCloseClick have already returned, because
            // the button fires them right after starting the load.
            override fun onBitmapReady(resource: Bitmap) {
                ImageSaver.saveImage(Utils.getApp(), resource)
                // The checkbox is read when the bitmap arrives, not when the button was clicked.
                if (checkBoxWx.isChecked)
                    WxAppUtils.openWx(Utils.getApp())
            }
        })
    }

    //微信是否订阅提醒事件
    private val onSubscribeChecked: (Boolean) -> Unit = { isChecked: Boolean ->
        CacheManager.putBoolean(wxConfigKey, isChecked)
    }

    //保存二维码按钮 背景色
    private val buttonCopyQrDrawable: GradientDrawable by lazy {
        // A corner radius of 16.5dp gives the solid save button rounded ends.
        GradientDrawable().apply {
            setColor(ColorPalette.parseColor("#ff6981ff"))
            cornerRadius = dip(16.5F).toFloat()
        }
    }

    //复制微信 背景色
    private val buttonDrawable: GradientDrawable by lazy {
        // The fill comes from the backgroundColors extension with the same color twice and 0.1F. A
        // 1dp stroke in the same color outlines the copy button.
        GradientDrawable().apply {
            backgroundColors(listOf("#6981ff", "#6981ff"), 0.1F)
            cornerRadius = dip(16.5F).toFloat()
            setStroke(dip(1), ColorPalette.parseColor("#6981ff"))
        }
    }

    // 订阅checkbox
    private lateinit var checkBoxWx: CheckBox

    //未选中订阅框 样式
    private val unCheckedDrawable: GradientDrawable by lazy {
        // A 12dp square with 3dp corners and a grey 1dp outline and no fill. It is the box drawn
        // when the checkbox is not ticked.
        GradientDrawable().apply {
            setSize(dip(12),dip(12))
            cornerRadius = dip(3).toFloat()
            setStroke(dip(1), ColorPalette.parseColor("#AAAAAA"))
        }
    }

    // 标题图片
    private lateinit var titleImage: ImageView

    // 二维码
    private lateinit var qrImage: ImageView

    init {
        relativeLayout {
            // The 477dp height replaces the wrapContent passed to the constructor.
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                width = matchParent
                height = dip(477)
                horizontalMargin = dip(5)
            }

            // The 385dp card is centred vertically in the 477dp parent, which leaves 46dp above
            // and below it. The close icon sits at the bottom edge, in the lower band.
            verticalLayout {
                backgroundResource = R.drawable.icon_term_detail_subscribe_dialog_bg
                gravity = Gravity.CENTER_HORIZONTAL

                titleImage = imageView(R.drawable.icon_term_detail_subscribe_conflict_title)
                    .lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }

                // The QR image is a fixed 135dp square, and CENTER_CROP fills it even when the
                // bitmap is not square.
                qrImage = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(dip(135), dip(135)) {
                    topMargin = dip(12)
                }
                // The ID label is created empty here and gets its text later from the wxName
                // setter.
                wxNameTextView = addText(
                    init = HintTextSetup::styleHintText,
                ).lparams(wrapContent, wrapContent) {
                    topMargin = dip(1)
                }

                // Each button's style and click behavior come from a helper that holds this view,
                // so its listener calls the view's current callbacks.
                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_save_qr),
                    CopyQrButtonSetup(context, this@QkdAttendGroupView)::styleCopyQrButton)
                    .lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }

                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_copy_wx_number),
                    CopyWxButtonSetup(context, this@QkdAttendGroupView)::styleCopyWxButton)
                    .lparams(wrapContent, wrapContent) {
                        topMargin = dip(11)
                    }

                checkBoxWx = checkBox(R.string.syritra_qukeduo_term_detail_introduction_dialog_notice) {
                    // The saved flag is applied before the change listener is attached, so
                    // restoring it does not write back to the cache.
                    isChecked = isWxConfigChecked()
                    textSize = 14F
                    textColor = ColorPalette.parseColor("#ffaaaaaa")

                    leftPadding = dip(4)
                    compoundDrawablePadding = dip(4)
                    gravity = Gravity.CENTER_VERTICAL

                    // StateListDrawable uses the first state set that matches. The empty set
                    // matches every state, so it must come after the checked state, or the checked
                    // icon would never show.
                    setButtonDrawable(StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_checked),
                            ContextCompat.getDrawable(context, R.drawable.icon_term_detail_subscribe_notice_checked)
                        )
                        addState(intArrayOf(), unCheckedDrawable)
                    })

                    setOnCheckedChangeListener { _, isChecked ->
                        onSubscribeChecked(isChecked)
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(22)
                }

                textView(str(R.string.syritra_qukeduo_term_detail_introduction_title_title)) {
                    textSize = 13F
                    textColor = ColorPalette.white
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(33)
                }
            }.lparams(matchParent, dip(385)) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                horizontalMargin = dip(9)
            }

            // The close icon only calls onCloseClick; hiding or removing the view is left to the
            // callback's owner.
            imageView(R.drawable.icon_term_detail_subscribe_dialog_close) {
                setOnClickListener {
                    onCloseClick()
                }
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
    }

    //************************************ 设置复制二维码按钮的样式 - Start ************************************
    private class CopyQrButtonSetup(private val context: Context, private val view: QkdAttendGroupView) {
        /**
         * As a nested class it can reach the outer view's private drawable and onIconClick through
         * the passed reference.
         */
        fun styleCopyQrButton(textView: TextView): Unit = with(textView) {
            textSize = 13F
            textColor = ColorPalette.parseColor("#ffffff")
            background = view.buttonCopyQrDrawable
            verticalPadding = dip(7)

            horizontalPadding = dip(39)

            // The order is: start the QR load and save, notify the host, then close. Only the
            // first step waits for the bitmap.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.onIconClick(v!!)
                    view.onCopyQr()
                    view.onCloseClick()
                }
            })
        }
    }
    //************************************ 设置复制二维码按钮的样式 - End ************************************

    //************************************ 设置复制微信按钮的样式 - Start ************************************
    private class CopyWxButtonSetup(private val context: Context, private val view: QkdAttendGroupView) {
        /**
         * Same padding and text size as the save button, but with the outlined buttonDrawable and
         * accent-colored text, so the two read as primary and secondary.
         */
        fun styleCopyWxButton(textView: TextView): Unit = with(textView) {
            textSize = 13F
            textColor = ColorPalette.parseColor("#6981ff")
            background = view.buttonDrawable
            verticalPadding = dip(7)

            horizontalPadding = dip(39)

            // It only calls the host's callbacks; copying the ID happens in whatever onCopyWx is
            // set to.
            setOnClickListener {
                view.onCopyWx()
                view.onCloseClick()
            }
        }
    }
    //************************************ 设置复制微信按钮的样式 - End ************************************

    //************************************ 设置说明文字的样式 - Start ************************************
    private object HintTextSetup {
        /**
         * Small grey text for the WeChat ID under the QR code.
         */
        fun styleHintText(textView: TextView): Unit = with(textView) {
            textSize = 10F
            textColor = ColorPalette.parseColor("#ffaaaaaa")
        }
    }
    //************************************ 设置说明文字的样式 - End ************************************

    // 微信号
    private lateinit var wxNameTextView: TextView
}
