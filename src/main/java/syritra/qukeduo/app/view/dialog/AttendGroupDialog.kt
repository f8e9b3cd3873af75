/*
 * Builds a centered dialog that shows a group title image, a QR code, a highlighted group number,
 * two action buttons, an "open after copy" checkbox and a close icon. The whole view tree is built
 * once in init through generateView, which also assigns the lateinit view fields. start() then
 * fills in the title image and the number text, so altTitle and wxNumber must be set before it
 * runs. The copy-QR button saves the QR bitmap and may launch WxLauncher, depending on the
 * checkbox. The checkbox state is stored in CacheManager under one key and read back the next time
 * the layout is built.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.cache.CacheManager
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.loadImageUrl
import app.ui.util.setBackgroundColors
import app.util.ImageUtils
import app.util.WxLauncher

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication

import unnamed.ColorPalette

class AttendGroupDialog : BaseCenterDialog() {

    /**
     * These are assigned only inside the init layout block, and start() reads imgTitle and
     * txtWXNumber from there; reading any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imgQrCode: ImageView
    private lateinit var txtWXNumber: TextView
    private lateinit var imgTitle: ImageView
    private lateinit var checkBoxWx: CheckBox
    /**
     * Read in start(): true shows img_star_group and false shows img_group, replacing the image
     * set when the layout was built.
     */
    var altTitle = false // 切换branch标题

    /**
     * Lazy, so requireActivity() is not called until the outlined copy-number button first reads
     * this drawable; the shape has a 16.5dp corner radius and a 1dp stroke in the same colour as
     * its fill.
     */
    private val buttonDrawable by lazy {
        return@lazy GradientDrawable().apply {
            setBackgroundColors(this, listOf("#6981ff", "#6981ff"), 0.1f)
            cornerRadius = requireActivity().dip(16.5f).toFloat()
            setStroke(requireActivity().dip(1), ColorPalette.parseColor("#6981ff"))
        }
    }

    /**
     * Solid fill with the same 16.5dp radius, used as the background of the copy-QR button.
     */
    private val buttonCopyQrDrawable by lazy {
        GradientDrawable().apply {
            setColor(ColorPalette.parseColor("#ff6981ff"))

            cornerRadius = requireActivity().dip(16.5f).toFloat()
        }
    }

    /**
     * A 12dp box with 3dp corners and a grey stroke but no fill; it is drawn as the checkbox's
     * unchecked state.
     */
    private val unCheckedDrawable by lazy {
        GradientDrawable().apply {
            setSize(requireActivity().dip(12), requireActivity().dip(12))
            cornerRadius = requireActivity().dip(3).toFloat()
            setStroke(requireActivity().dip(1), ColorPalette.parseColor("#AAAAAA"))
        }
    }

    /**
     * The same key is used by readWxChecked() and wxCheckChangedListener, so the stored value
     * survives between dialog instances.
     */
    private val checkWxConfigKey = "check_wx_config"

    var wxNumber: String = ""
    /**
     * The QR image view loads whatever this holds when the layout block runs, while saveQrListener
     * reads it at click time.
     */
    var qrImagePath: String = ""
    /**
     * Run by the copy-number button before dismissal; primaryAction is run by the copy-QR button
     * after the bitmap load has been started.
     */
    var secondaryAction: () -> Unit = {}
    var primaryAction: () -> Unit = {}

    override fun start() {
        if (altTitle) {
            imgTitle.setImageResource(R.drawable.img_star_group)
        } else {
            imgTitle.setImageResource(R.drawable.img_group)
        }
        val str = SpannableStringBuilder().append(getAppString(R.string.t_group_number))
            .append(wxNumber)
        // Colours from index 4 to the end; for example, a 4-character prefix followed by "12345"
        // gives a span over 4..9, which colours exactly the five number characters.
        str.setSpan(
            ForegroundColorSpan(ColorPalette.parseColor("#6981ff")),
            4,
            str.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        txtWXNumber.text = str
    }

    /**
     * The load is asynchronous, so the bitmap is saved in onResourceReady, possibly after the
     * dialog is gone. That is why the callback uses NApplication.instance, not the view's context.
     * The checkbox is read only when the bitmap arrives, and WxLauncher runs only if the load
     * succeeds and the box is checked.
     */
    private val saveQrListener: (View) -> Unit = { view ->

        Glide.with(view.context).asBitmap().load(qrImagePath).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ImageUtils.saveImage(NApplication.instance, resource)
                if (checkBoxWx.isChecked) {
                    WxLauncher.launch(NApplication.instance)
                }
            }
        })
    }

    /**
     * Each toggle is written straight to the cache; nothing is batched until dismissal.
     */
    private val wxCheckChangedListener: (Boolean) -> Unit = { checked: Boolean ->
        CacheManager.putBoolean2(checkWxConfigKey, checked)
    }

    /**
     * Returns true when the key has never been stored, so the box starts checked on first use.
     */
    private fun readWxChecked(): Boolean {
        return CacheManager.getBoolean2(checkWxConfigKey, true)
    }

    init {
        generateView {
            // The outer layout is 477dp tall while the inner card is 385dp and vertically
            // centered, which leaves space below the card for the close icon aligned to the
            // bottom.
            relativeLayout {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = dip(477)
                    margin = dip(5)
                }

                verticalLayout {
                    backgroundResource = R.drawable.bg_40_rect_ffffff
                    gravity = Gravity.CENTER_HORIZONTAL

                    imageView {
                        // Placeholder only; start() replaces it according to altTitle.
                        setImageResource(R.drawable.img_star_group)
                    }.lparams(
                        width = wrapContent,
                        height = wrapContent
                    ) {
                        topMargin = dip(8)
                    }.let {
                        imgTitle = it
                    }

                    imageView {
                        loadImageUrl(qrImagePath)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = dip(135)
                        height = width
                        topMargin = dip(12)
                    }.let {
                        imgQrCode = it
                    }

                    // Starts with no text; start() sets the spanned group-number string.
                    addTextView(style = {
                        textSize = 10f
                        textColor = ColorPalette.parseColor("#ffaaaaaa")
                    }).lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        topMargin = dip(1)

                    }.let {
                        txtWXNumber = it
                    }

                    addTextView(getAppString(R.string.t_copy_qr)) {
                        textSize = 13f
                        textColor = ColorPalette.parseColor("#ffffff")
                        backgroundDrawable = buttonCopyQrDrawable
                        verticalPadding = dip(7)
                        horizontalPadding = dip(39)
                        onClick {
                            // The order matters: the save is started, then primaryAction runs,
                            // then the dialog is dismissed. The Glide callback therefore usually
                            // completes after dismissal. The !! assumes the click listener always
                            // passes a non-null view.
                            saveQrListener(it!!)
                            primaryAction()
                            dismissDialog()
                        }
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        topMargin = dip(8)

                    }

                    addTextView(getAppString(R.string.t_copy_number)) {
                        textSize = 13f
                        textColor = ColorPalette.parseColor("#6981ff")
                        backgroundDrawable = buttonDrawable
                        verticalPadding = dip(7)
                        horizontalPadding = dip(39)
                        onClick {
                            secondaryAction()
                            dismissDialog()
                        }
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        topMargin = dip(11)
                    }

                    checkBox {
                        // The initial state is set before onCheckedChange is attached, so loading
                        // the stored value does not trigger a write back to the cache.
                        isChecked = readWxChecked()
                        textSize = 14f
                        textColor = ColorPalette.parseColor("#ffaaaaaa")
                        padding = dip(4)
                        compoundDrawablePadding = dip(4)
                        gravity = Gravity.CENTER_VERTICAL

                        StateListDrawable().apply {
                            // The checked state is added first because a StateListDrawable uses
                            // the first matching entry, and the empty state set added next matches
                            // every state.
                            addState(
                                intArrayOf(android.R.attr.state_checked),
                                ContextCompat.getDrawable(context, R.drawable.ic_chooes)
                            )
                            addState(intArrayOf(), unCheckedDrawable)
                        }.let { buttonDrawable = it }

                        onCheckedChange { _, isChecked ->
                            wxCheckChangedListener(isChecked)
                        }
                        setText(R.string.t_open_wx_after_copy)
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        topMargin = dip(22)
                    }.let {
                        checkBoxWx = it
                    }
                    // A plain white label with no click handler, placed 33dp below the checkbox.
                    getAppString(R.string.t_copy_and_open_attend_group).let {
                        textView {
                            textSize = 13f
                            textColor = ColorPalette.white
                            text = it
                        }
                    }.lparams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ) {
                        topMargin = dip(33)
                    }

                }.lparams(
                    matchParent, dip(385)
                ) {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    margin = dip(9)
                }

                // Closes the dialog without running primaryAction or secondaryAction and without
                // saving anything.
                imageView {
                    onClick {
                        dismissDialog()
                    }
                    setImageResource(R.drawable.ic_close_gray)
                }.lparams(
                    wrapContent, wrapContent
                ) {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; the fields built in init are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
