/*
 * Builds a centred dialog with a title image, a QR image, a WeChat number line, buttons to save
 * the QR and copy the number, a remembered checkbox and a bottom close icon. init builds the view
 * tree once through generateView and keeps the views that change later in lateinit fields. start()
 * then fills the title and number line from isConflict and wxNumber. Saving asks for storage
 * permission, loads qrImageUrl as a bitmap, saves it and opens WeChat if the checkbox is ticked;
 * the checkbox state lives in CacheManager under one key.
 */
package com.syritra.qukeduo.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.basebusiness.module.utils.WxAppUtils
import com.syritra.qukeduo.core.ImageSaver
import com.syritra.qukeduo.core.util.ToastUtil
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.picture.callback.PictureCallback
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.storage.CacheManager
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class AttendGroupDialog : BaseCenterDialog() {

    /**
     * These views are assigned only inside the generateView block; start() and saveQrHandler read
     * them, so both must run after the tree is built.
     */
    private lateinit var imgQr: ImageView
    private lateinit var txtWXNumber: TextView
    private lateinit var imgTitle: ImageView
    private lateinit var checkBoxWx: CheckBox

    /**
     * Read only by start(): true shows the conflict title, false the success title; set it before
     * start() runs.
     */
    var isConflict: Boolean = false

    /**
     * Reassigned from requireActivity() on every save click; the permission request and bitmap
     * load both use it.
     */
    private var activity: Activity? = null

    /**
     * Outline style for the copy button, with a 16.5dp corner radius and a 1dp stroke. Being lazy,
     * it calls requireActivity() only when the button is first built.
     */
    private val buttonDrawable by lazy {
        GradientDrawable().apply {
            backgroundColors(
                listOf(
                    "#6981ff",
                    "#6981ff"
                ), 0.1f
            )
            cornerRadius = requireActivity().dip(16.5f).toFloat()
            setStroke(requireActivity().dip(1), ThemeColors.parseColor("#6981ff"))
        }
    }

    /**
     * Filled style for the save button, with the same 16.5dp radius so both buttons share a shape.
     */
    private val buttonCopyQrDrawable by lazy {
        GradientDrawable().apply {
            setColor(ThemeColors.parseColor("#ff6981ff"))
            cornerRadius = requireActivity().dip(16.5f).toFloat()
        }
    }

    /**
     * A 12dp square with 3dp corners and a grey 1dp outline; the checkbox uses it as its fallback
     * (unchecked) state.
     */
    private val unCheckedDrawable by lazy {
        GradientDrawable().apply {
            setSize(requireActivity().dip(12), requireActivity().dip(12))
            cornerRadius = requireActivity().dip(3).toFloat()
            setStroke(requireActivity().dip(1), ThemeColors.parseColor("#AAAAAA"))
        }
    }

    /**
     * Shared key: isWxChecked reads it and wxCheckChangedHandler writes it, so the choice carries
     * over to later dialogs.
     */
    private val wxConfigKey: String = "check_wx_config"

    /**
     * Appended after the label in start(), so it must be set before start() runs.
     */
    var wxNumber: String = ""

    /**
     * Read twice: once while the QR ImageView is built, and again when the save handler loads the
     * bitmap to store.
     */
    var qrImageUrl: String = ""

    /**
     * Caller hooks, no-ops by default; each runs after the dialog's own click work and before
     * hideDialog().
     */
    var onCopyWxClick = {}
    var onSaveQrClick = {}

    /**
     * The View argument is unused. On a grant, the bitmap loads; once it is ready, it is saved
     * with the application context, WeChat may open, and a success toast shows. On a denial, only
     * a toast shows.
     */
    private val saveQrHandler = { it: View ->
        activity = requireActivity()
        if (activity != null) {
            AndPermission.with(activity).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted {
                    PictureManager.getLoader().loadBitmap(activity!!,
                        qrImageUrl, object : PictureCallback {
                            override fun onBitmapReady(resource: Bitmap) {
                                ImageSaver.saveImage(
                                    Utils.getApp(),
                                    resource
                                )
                                // The checkbox is read when the bitmap arrives, not when the
                                // button is clicked.
                                if (checkBoxWx.isChecked) {
                                    WxAppUtils.openWx(Utils.getApp())
                                }
                                ToastUtil.show(
                                    str(R.string.syritra_qukeduo_toast_save_succeed)
                                )
                            }

                            // A failed load does nothing: no image is saved, no toast shows and
                            // WeChat is not opened.
                            override fun onLoadFailed(errorDrawable: Drawable?) {}
                        }
                    )
                }
                .onDenied {
                    ToastUtil.show("请开启存储权限")
                }
                .start()
        }
    }

    /**
     * Runs on every toggle, so the cached value always holds the last choice.
     */
    private val wxCheckChangedHandler = { checked: Boolean ->
        CacheManager.putBoolean(wxConfigKey, checked)
    }

    init {
        generateView {
            relativeLayout {
                // The width passed as wrapContent is overwritten with matchParent just below; the
                // fixed 477dp height leaves room under the card for the close icon.
                layoutParams = RelativeLayout.LayoutParams(
                    wrapContent,
                    dip(477)
                ).apply {
                    width = matchParent
                    margin = dip(5)
                }
                verticalLayout {
                    // The 385dp card is centred vertically inside the 477dp container, and the
                    // close icon is pinned to the container's bottom below it.
                    layoutParams = RelativeLayout.LayoutParams(
                        matchParent,
                        dip(385)
                    ).apply {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        margin = dip(9)
                    }
                    backgroundResource =
                        R.drawable.icon_term_detail_subscribe_dialog_bg
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Starts with the conflict title; start() replaces it based on isConflict.
                    imgTitle = imageView {
                        imageResource =
                            R.drawable.icon_term_detail_subscribe_conflict_title
                        layoutParams = LinearLayout.LayoutParams(
                            wrapContent,
                            wrapContent
                        ).apply {
                            topMargin = dip(8)
                        }
                    }
                    imgQr = imageView {
                        imageUrl(qrImageUrl)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // Width and height are both 135dp, so CENTER_CROP trims any non-square QR
                        // image to fill the square.
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            width = dip(135)
                            height = width
                            topMargin = dip(12)
                        }
                    }
                    // Left empty here; start() fills it with the styled label and number.
                    txtWXNumber = addText {
                        textSize = 10f
                        textColor = ThemeColors.parseColor("#ffaaaaaa")
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(1)
                        }
                    }
                    addText(
                        str(R.string.syritra_qukeduo_term_detail_introduction_button_save_qr)
                    ) {
                        textSize = 13f
                        textColor = ThemeColors.parseColor("#ffffff")
                        backgroundDrawable = buttonCopyQrDrawable
                        verticalPadding = dip(7)
                        horizontalPadding = dip(39)
                        // Order: saveQrHandler only starts the permission request, then the caller
                        // hook runs, then the dialog hides.
                        onClick {
                            saveQrHandler(it!!)
                            onSaveQrClick()
                            hideDialog()
                        }
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(8)
                        }
                    }
                    addText(
                        str(R.string.syritra_qukeduo_term_detail_introduction_button_copy_wx_number)
                    ) {
                        textSize = 13f
                        textColor = ThemeColors.parseColor("#6981ff")
                        backgroundDrawable = buttonDrawable
                        verticalPadding = dip(7)
                        horizontalPadding = dip(39)
                        // No copying happens here; the copy itself is left entirely to
                        // onCopyWxClick.
                        onClick {
                            onCopyWxClick()
                            hideDialog()
                        }
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(11)
                        }
                    }
                    // The initial state comes from the cache, defaulting to true. isChecked is set
                    // before onCheckedChange is attached, so this first assignment does not write
                    // back to the cache.
                    checkBoxWx = checkBox(R.string.syritra_qukeduo_term_detail_introduction_dialog_notice) {
                        isChecked = isWxChecked()
                        textSize = 14f
                        textColor = ThemeColors.parseColor("#ffaaaaaa")
                        padding = dip(4)
                        compoundDrawablePadding = dip(4)
                        // A StateListDrawable uses the first entry that matches. The empty state
                        // set matches anything, so it must come after the checked entry or the
                        // checked icon would never show.
                        buttonDrawable = StateListDrawable().apply {
                            this.addState(
                                IntArray(1) { android.R.attr.state_checked },
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.icon_term_detail_subscribe_notice_checked
                                )
                            )
                            this.addState(
                                IntArray(0),
                                unCheckedDrawable
                            )
                        }
                        gravity = Gravity.CENTER_VERTICAL
                        onCheckedChange { _, checked ->
                            wxCheckChangedHandler(checked)
                        }
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(22)
                        }
                    }
                    textView(str(R.string.syritra_qukeduo_term_detail_introduction_title_title)) {
                        textSize = 13f
                        textColor = ThemeColors.getWhite()
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(33)
                        }
                    }
                }
                // The close icon is centred horizontally at the container's bottom and only hides
                // the dialog.
                imageView(
                    R.drawable.icon_term_detail_subscribe_dialog_close
                ) {
                    layoutParams = RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    onClick {
                        hideDialog()
                    }
                }
            }
        }
    }

    /**
     * Returns true when no value has been stored yet, so the option starts ticked.
     */
    private fun isWxChecked(): Boolean = CacheManager.getBoolean(wxConfigKey, true)

    /**
     * Fills the parts that depend on the caller's fields; isConflict and wxNumber must be set
     * before this runs.
     */
    override fun start() {
        if (isConflict) {
            imgTitle.setImageResource(R.drawable.icon_term_detail_subscribe_conflict_title)
        } else {
            imgTitle.setImageResource(R.drawable.icon_term_detail_subscribe_success_title)
        }

        // The span runs from index 4 to the builder's full length, so it always reaches the last
        // character of wxNumber. A longer number such as "abc12345" is covered just as fully as
        // "abc".
        txtWXNumber.text = SpannableStringBuilder().apply {
            append(
                this@AttendGroupDialog.str(R.string.syritra_qukeduo_term_detail_introduction_text_wx_number)
            )
            append(wxNumber)
        }.apply {
            // Colour everything after the label prefix, i.e. the number itself
            setSpan(
                ForegroundColorSpan(
                    ThemeColors.parseColor("#6981ff")
                ),
                4,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
}
