/*
 * Builds, in code through Anko layout helpers, a fixed-height panel with a card showing a remotely
 * loaded icon, a name line, two action buttons, a persisted checkbox and a close image. The host
 * sets wxName and wxIcon to fill the card and supplies the onCopyWx, onCopyQr and onCloseClick
 * callbacks. Both buttons call their own callback and then onCloseClick. The save button also
 * reloads the icon bitmap, saves it and, if the checkbox is ticked, opens the app through
 * WxAppUtils. The checkbox state is read from CacheManager when the view is built and written back
 * on every change.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.module.utils.WxAppUtils
import com.syritra.qukeduo.core.ImageSaver
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.storage.CacheManager
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class QkdAttendGroupView(
    context: Context
) : FrameLayout(context) {

    // 订阅框是否展示,默认不展示
    var subscribeVisible = false
    /**
     * Writes straight into hintView, so it must only be set after construction; the empty initial
     * value goes to the backing field without calling this setter.
     */
    var wxName: String = ""
        set(value) {
            field = value
            hintView.text = value
        }
    /**
     * Each assignment starts a new bitmap load for the given address; the image view is only
     * updated once the loader reports success.
     */
    var wxIcon: String = ""
        set(value) {
            field = value
            PictureManager.getLoader()
                .loadBitmap(context, value, object : PictureCallback {

                    // A failed load leaves wxIconView showing whatever it had before.
                    override fun onLoadFailed(errorDrawable: Drawable?) {

                    }

                    override fun onBitmapReady(resource: Bitmap) {
                        wxIconView.setImageBitmap(resource)
                    }
                })
        }

    // 一键复制
    var onCopyWx: () -> Unit = {}
    // 保存图片
    var onCopyQr: () -> Unit = {}
    // 关闭
    var onCloseClick: () -> Unit = {}

    // 复选框勾选状态的缓存键
    private val checkWxConfigKey = "check_wx_config"

    private lateinit var conflictImage: ImageView
    private lateinit var wxIconView: ImageView
    private lateinit var checkBoxWx: CheckBox
    private lateinit var hintView: TextView

    /**
     * Adapts a Kotlin lambda to the platform checked-change listener interface.
     */
    private class CheckedChangeAction(
        private val listener: (buttonView: CompoundButton, isChecked: Boolean) -> Unit
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            listener(buttonView, isChecked)
        }
    }

    /**
     * Returns true when nothing has been cached yet, so the checkbox starts ticked on first use.
     */
    private fun readSubscribeFlag(): Boolean {
        return CacheManager.getBoolean(checkWxConfigKey, true)
    }


    // 保存图片的处理
    private val wxIconLoader:(View)->Unit = {
        PictureManager.getLoader()
            .loadBitmap(it.context, wxIcon, object : PictureCallback {

                // On failure nothing is saved and the app is not opened.
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                // Uses the application context for both the save and the app launch rather than
                // the clicked view's context.
                override fun onBitmapReady(resource: Bitmap) {
                    ImageSaver.saveImage(Utils.getApp(), resource)
                    // Reads the checkbox at delivery time, so unticking it before the bitmap
                    // arrives prevents the app from opening.
                    if (checkBoxWx.isChecked) {
                        WxAppUtils.openWx(Utils.getApp())
                    }
                }
            })
    }


    /**
     * onCopyQr and onCloseClick run as soon as the load request returns; the save happens later,
     * in onBitmapReady, whenever the loader delivers the bitmap.
     */
    private inner class CopyQrButtonClick:(View)->Unit{
        override fun invoke(view: View) {
            wxIconLoader.invoke(view)
            onCopyQr.invoke()
            onCloseClick.invoke()
        }

    }

    /**
     * Click handler for the copy button: the host callback runs first, then the panel is closed
     * through onCloseClick.
     */
    private inner class CopyWxButtonClick:(View)->Unit{
        override fun invoke(view: View) {
            onCopyWx.invoke()
            onCloseClick.invoke()
        }
    }

    /**
     * Styles the solid save button and attaches its click handler; applied once, while the card is
     * built.
     */
    private inner class CopyQrButtonStyle( private val context:Context):(TextView)->Unit{
        override fun invoke(textView: TextView) {
            textView.setTextSize(13f)
            textView.textColor = ThemeColors.parseColor("#ffffff")
            textView.backgroundDrawable = buttonCopyQrDrawable
            textView.leftPadding = textView.dip(7)
            textView.rightPadding = textView.dip(39)
            textView.setOnClickListener(CopyQrButtonClick())
        }
    }

    // 勾选状态写入缓存
    private val subscribeChangeListener:(Boolean)->Unit = {
        CacheManager.putBoolean(checkWxConfigKey,it)
    }

    /**
     * Small grey text style for the name line that wxName later fills.
     */
    private class HintTextStyle: (TextView)->Unit{
        override fun invoke(textView: TextView) {
            textView.setTextSize(10f)
            textView.textColor = ThemeColors.parseColor("#ffaaaaaa")
        }
    }

    /**
     * Same sizes and padding as the save button, but with the outlined drawable and
     * accent-coloured text.
     */
    private inner class CopyWxButtonStyle(private val context:Context):(TextView)->Unit{
        override fun invoke(textView: TextView) {
            textView.setTextSize(13f)
            textView.textColor = ThemeColors.parseColor("#6981ff")
            textView.backgroundDrawable = buttonDrawable
            textView.leftPadding = textView.dip(7)
            textView.rightPadding = textView.dip(39)
            textView.setOnClickListener(CopyWxButtonClick())
        }
    }


    /**
     * Outlined background for the copy button: a fill set through backgroundColors plus a 1dp
     * stroke in the same colour.
     */
    private val buttonDrawable by lazy {
        GradientDrawable().apply {
            backgroundColors(listOf("#6981ff", "#6981ff"), 0.1f)
            cornerRadius = dip(16.5f).toFloat()
            setStroke(dip(1), ThemeColors.parseColor("#6981ff"))
        }
    }

    /**
     * Solid filled background for the save button, with the same corner radius as the outlined
     * one.
     */
    private val buttonCopyQrDrawable by lazy {
        GradientDrawable().apply {
            setColor(ThemeColors.parseColor("#ff6981ff"))
            cornerRadius = dip(16.5f).toFloat()
        }
    }

    /**
     * The explicit 12dp size gives the unchecked state an intrinsic size to match the checked icon
     * resource.
     */
    private val unCheckedDrawable by lazy {
        GradientDrawable().apply {
            setSize(dip(12), dip(12))
            cornerRadius = dip(3).toFloat()
            setStroke(dip(1), ThemeColors.parseColor("#AAAAAA"))
        }
    }



    init {
        relativeLayout {
            // The width and height set inside apply replace the wrap_content values passed to the
            // constructor.
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {


                // The outer area is 477dp tall while the card is 385dp; centred vertically, the
                // card leaves (477 - 385) / 2 = 46dp below it, less its 9dp margin, where the
                // close image sits.
                width = matchParent
                height = dip(477)

                margin = dip(5)
            }

            verticalLayout {
                backgroundResource = R.drawable.icon_term_detail_subscribe_dialog_bg
                gravity = Gravity.CENTER_HORIZONTAL

                // title
                conflictImage = imageView {
                    imageResource = R.drawable.icon_term_detail_subscribe_conflict_title
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(8)
                }

                // Square 135dp image; CENTER_CROP fills the square and crops any bitmap that is
                // not square.
                wxIconView = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    dip(135).let {
                        width = it
                        height = it
                    }

                    topMargin = dip(12)
                }

                // Assigned here so the wxName setter has a target once construction has finished.
                hintView = addText(init = HintTextStyle()).lparams {
                    topMargin = dip(1)
                }

                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_save_qr),CopyQrButtonStyle(context)).lparams {
                    topMargin = dip(8)
                }

                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_copy_wx_number),CopyWxButtonStyle(context)).lparams {
                    topMargin = dip(11)
                }

                // Built after the buttons, but the save handler only reads it on click, so the
                // lateinit is set by then.
                checkBoxWx = checkBox(R.string.syritra_qukeduo_term_detail_introduction_dialog_notice) {
                    // Set before the listener is attached, so restoring the cached value does not
                    // write it back to the cache.
                    isChecked = readSubscribeFlag()
                    textSize = 14F
                    textColor = ThemeColors.parseColor("#ffaaaaaa")
                    topPadding = dip(4)
                    compoundDrawablePadding = dip(4)
                    gravity = Gravity.CENTER_VERTICAL
                    // Matching runs in insertion order, so the checked state must come first.
                    val stateListDrawable = StateListDrawable()
                    stateListDrawable.addState(
                        intArrayOf(android.R.attr.state_checked),
                        ContextCompat.getDrawable(context, R.drawable.icon_term_detail_subscribe_notice_checked)
                    )
                    // An empty state set matches every state, so this entry has to be added last
                    // or it would hide the checked entry.
                    stateListDrawable.addState(IntArray(0), unCheckedDrawable)
                    // Inside this block the name resolves to the CheckBox's own button drawable,
                    // not the outer lazy buttonDrawable field.
                    buttonDrawable = stateListDrawable
                    // The view argument is ignored; only the new checked value is cached under
                    // checkWxConfigKey.
                    setOnCheckedChangeListener(CheckedChangeAction(listener = {v,b->
                        subscribeChangeListener.invoke(b)
                    }))
                }.lparams {
                    topMargin = dip(22)
                }
                textView(str(R.string.syritra_qukeduo_term_detail_introduction_title_title)) {
                    textSize =13f
                    textColor = ThemeColors.getWhite()
                }.lparams {
                    topMargin = dip(33)
                }


            }.lparams(matchParent, dip(385)) {
                // Keeps the card centred in the 477dp area; its 9dp margin applies equally on all
                // sides.
                addRule(RelativeLayout.CENTER_VERTICAL)

                margin = dip(9)
            }

            // Only closes through onCloseClick; unlike the two buttons, it calls no other
            // callback.
            imageView {
                setOnClickListener {
                    onCloseClick.invoke()
                }
                setImageResource(R.drawable.icon_term_detail_subscribe_dialog_close)
            }.lparams(wrapContent, wrapContent) {
                // Anchored to the bottom of the 477dp area, in the band left below the centred
                // card.
                alignParentBottom()
                centerHorizontally()
            }
        }
    }
}
