/*
 * Builds, inside its constructor, the content of a dialog that invites the user to join a WeChat
 * group: a title image, a square QR image, an account-number line, a save-QR button, a copy-number
 * button, a subscription checkbox, a caption and a close icon. The caller sets subscribeVisible,
 * wxName and wxIcon and then calls updateContent, which pushes them into the title, number text
 * and QR image; setting the fields alone changes nothing on screen. The two buttons run their
 * callback and then onCloseClick. QR saving and the checkbox state go through WxGroupJoiner, whose
 * checkWxConfig is read when the checkbox is built and written on every toggle.
 */
package com.syritra.qukeduo.basebusiness.joinwxgroup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.picture.facade.PictureManager

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import unnamed.ThemeColors

/**
 * 加入微信群弹窗的内容视图
 */
class QkdAttendGroupView(context: Context) : FrameLayout(context) {
    /**
     * Picks the title image in updateContent; true gives the conflict title, which is also the one
     * shown before updateContent runs.
     */
    var subscribeVisible = false

    /**
     * Shown after the label text in the number line; updateContent colours it.
     */
    var wxName = ""
    /**
     * One image string feeds both PictureManager for display and WxGroupJoiner.saveQr when saving;
     * blank means updateContent loads nothing.
     */
    var wxIcon = ""

    /**
     * The callbacks default to no-ops, so clicks before the caller assigns them only run the
     * built-in steps.
     */
    var onCopyWx: () -> Unit = {}
    var onCopyQr: () -> Unit = {}
    var onCloseClick: () -> Unit = {}

    /**
     * Outlined style for the copy-number button. It is lazy so it is built on first use inside
     * init.
     */
    private val buttonDrawable by lazy {
        GradientDrawable().apply {
            backgroundColors(
                listOf("#6981ff", "#6981ff"),
                0.1f
            )
            cornerRadius = dip(16.5f).toFloat()
            setStroke(dip(1), ThemeColors.parseColor("#6981ff"))
        }
    }

    /**
     * Solid fill for the save-QR button, with the same corner radius so both buttons share a
     * shape.
     */
    private val buttonCopyQrDrawable by lazy {
        GradientDrawable().apply {
            setColor(ThemeColors.parseColor("#ff6981ff"))
            cornerRadius = dip(16.5f).toFloat()
        }
    }

    /**
     * The unchecked box is a 12dp square with a grey 1dp border and no fill, used as the default
     * state of the checkbox drawable.
     */
    private val unCheckedDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            setSize(dip(12), dip(12))
            cornerRadius = dip(3).toFloat()
            setStroke(dip(1), ThemeColors.parseColor("#AAAAAA"))
        }
    }

    // 保存二维码按钮点击事件
    private val wxIconClick: (v: View) -> Unit = {
        WxGroupJoiner.saveQr(it.context as Activity, wxIcon)
    }

    // 是否订阅选择更改事件
    private val subscribeChangeListener: (isChecked: Boolean) -> Unit = {
        WxGroupJoiner.checkWxConfig = it
    }

    /**
     * These are assigned in init, which runs in the constructor, so updateContent can read them at
     * any later point.
     */
    private lateinit var imgTitle: ImageView
    private lateinit var imgWXIcon: ImageView
    private lateinit var txtWXNumber: TextView
    private lateinit var chkNotice: CheckBox

    init {
        relativeLayout {
            lparams {
                width = matchParent
                // The card below is 385dp tall and centred vertically, so (477 - 385) / 2 = 46dp
                // stays free under it for the close icon.
                height = dip(477)
                leftMargin = dip(5)
                rightMargin = dip(5)
            }
            verticalLayout {
                backgroundResource = R.drawable.icon_term_detail_subscribe_dialog_bg
                gravity = Gravity.CENTER_HORIZONTAL
                imgTitle = imageView(R.drawable.icon_term_detail_subscribe_conflict_title)
                    .lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }
                imgWXIcon = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    width = dip(135)
                    // Copies the width, making the QR image a 135dp square.
                    height = width
                    topMargin = dip(12)
                }
                // Empty until updateContent fills it.
                txtWXNumber = addText {
                    textSize = 10f
                    textColor = ThemeColors.parseColor("#ffaaaaaa")
                }.lparams {
                    topMargin = dip(1)
                }

                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_save_qr)) {
                    textSize = 13.0f
                    textColor = ThemeColors.parseColor("#ffffff")
                    backgroundDrawable = buttonCopyQrDrawable
                    verticalPadding = dip(7)
                    horizontalPadding = dip(39)
                    setOnClickListener {
                        // The QR is saved first, then the caller is told, then the dialog closes,
                        // so saving still happens after close handling starts.
                        wxIconClick.invoke(it!!)
                        onCopyQr()
                        onCloseClick()
                    }
                }.lparams {
                    topMargin = dip(8)
                }
                addText(str(R.string.syritra_qukeduo_term_detail_introduction_button_copy_wx_number)) {
                    textSize = 13.0f
                    textColor = ThemeColors.parseColor("#6981ff")
                    backgroundDrawable = buttonDrawable
                    verticalPadding = dip(7)
                    horizontalPadding = dip(39)
                    setOnClickListener {
                        onCopyWx()
                        onCloseClick()
                    }
                }.lparams {
                    topMargin = dip(11)
                }
                // isChecked is set before the listener is attached, so the starting value is not
                // written back to WxGroupJoiner.
                chkNotice = checkBox(R.string.syritra_qukeduo_term_detail_introduction_dialog_notice) {
                    isChecked = WxGroupJoiner.checkWxConfig
                    textSize = 14.0f
                    textColor = ThemeColors.parseColor("#ffaaaaaa")
                    padding = dip(4)
                    compoundDrawablePadding = dip(4)
                    gravity = Gravity.CENTER_VERTICAL
                    val stateListDrawable = StateListDrawable()
                    stateListDrawable.addState(
                        intArrayOf(android.R.attr.state_checked),
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_term_detail_subscribe_notice_checked
                        )
                    )
                    // An empty state set matches every state, and StateListDrawable takes the
                    // first match, so this must come after the checked entry or the checked image
                    // would never show.
                    stateListDrawable.addState(
                        intArrayOf(),
                        unCheckedDrawable
                    )
                    // Inside this block the name resolves to the CheckBox's own button drawable,
                    // not the outer buttonDrawable field, which is a val.
                    buttonDrawable = stateListDrawable
                    setOnCheckedChangeListener { _, isChecked ->
                        subscribeChangeListener.invoke(isChecked)
                    }
                }.lparams {
                    topMargin = dip(22)
                }
                textView(str(R.string.syritra_qukeduo_term_detail_introduction_title_title)) {
                    textSize = 13.0f
                    textColor = ThemeColors.getWhite()
                }.lparams {
                    topMargin = dip(33)
                }
            }.lparams(matchParent, dip(385)) {
                // Centres the 385dp card in the 477dp parent, matching the margin that leaves room
                // for the close icon.
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = dip(9)
                rightMargin = dip(9)
            }
            imageView {
                setOnClickListener {
                    onCloseClick()
                }
                imageResource = R.drawable.icon_term_detail_subscribe_dialog_close
            }.lparams(wrapContent, wrapContent) {
                // Bottom-aligned, so the icon sits in the 46dp strip below the card.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
    }

    /**
     * 更新内容
     */
    fun updateContent() {
        // Can be called repeatedly; each call reapplies all three fields.
        if (subscribeVisible) {
            imgTitle.imageResource = R.drawable.icon_term_detail_subscribe_conflict_title
        } else {
            imgTitle.imageResource = R.drawable.icon_term_detail_subscribe_success_title
        }
        // 显示微信号
        txtWXNumber.text = SpannableStringBuilder()
            .append(str(R.string.syritra_qukeduo_term_detail_introduction_text_wx_number))
            .append(wxName)
            .apply {
                // The colour starts at fixed index 4 whatever the label length; for example, a
                // 4-character label followed by wxName colours exactly the name, through to the
                // end.
                setSpan(
                    ForegroundColorSpan(ThemeColors.parseColor("#6981ff")),
                    4,
                    this.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        // 显示微信二维码
        if (wxIcon.isNotBlank()) {
            // A blank wxIcon skips loading, so the image view keeps whatever it showed before.
            PictureManager.getLoader().loadImage(context, wxIcon, imgWXIcon)
        }
    }
}
