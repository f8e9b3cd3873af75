/*
 * Builds a fixed-size dialog panel with a title image, an icon loaded from a URL, a name label,
 * two pill-shaped buttons, a check box and a close image. The init block only creates the views;
 * callers set wxName, wxIcon, subscribeVisible and the three callbacks, then call refreshViews to
 * push those values into the views. The upper button loads the icon as a bitmap, saves it and may
 * call WxLauncher, then fires onCopyQr and onCloseClick; the lower button fires onCopyWx and
 * onCloseClick. The check box state is kept in CacheManager under one key, read once when the box
 * is built and written on every toggle.
 */
package syritra.qukeduo.app.flutter.nativewidget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.jetbrains.anko.*

import app.cache.CacheManager
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.setBackgroundColors
import app.util.ImageUtils
import app.util.WxLauncher

import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication

import unnamed.ColorPalette

class QkdAttendGroupView(context: Context) : FrameLayout(context) {

    /**
     * The lazy drawables must be declared above init: property initializers run in declaration
     * order, so a delegate declared below init would not yet exist when init reads it.
     */
    private val buttonDrawable by lazy {
        GradientDrawable().apply {
            setBackgroundColors(this, listOf("#6981ff", "#6981ff"), 0.1f)
            cornerRadius = (context.dip(16.5f)).toFloat()
            setStroke(context.dip(1), ColorPalette.instance.parseColor("#6981ff"))
        }
    }

    private val buttonCopyQrDrawable by lazy {
        GradientDrawable().apply {
            setColor(ColorPalette.instance.parseColor("#ff6981ff"))
            cornerRadius = (context.dip(16.5f)).toFloat()
        }
    }

    /**
     * Without setSize a GradientDrawable reports no intrinsic size, so the check box would draw no
     * unchecked square.
     */
    private val unCheckedDrawable by lazy {
        GradientDrawable().apply {
            setSize(
                context.dip(12),
                context.dip(12)
            )
            cornerRadius = context.dip(3).toFloat()
            setStroke(context.dip(1), ColorPalette.instance.parseColor("#AAAAAA"))
        }
    }

    /**
     * The one cache key shared by isWxConfigChecked and subscribeChange.
     */
    private val wxCheckKey = "check_wx_config"

    var wxName = ""

    var wxIcon = ""

    /**
     * Default no-op lambdas let the buttons be clicked safely before the host assigns real
     * handlers.
     */
    var onCopyWx: () -> Unit = {}
    var onCopyQr: () -> Unit = {}
    var onCloseClick: () -> Unit = {}

    // Loads the icon as a bitmap, hands it to ImageUtils and, when the check box is ticked, to WxLauncher
    private val wxIconClick: (View) -> Unit = {
        Glide.with(it.context).asBitmap().load(wxIcon).into(object : SimpleTarget<Bitmap>() {
            // Glide calls this asynchronously, after the click handler has already run onCopyQr
            // and onCloseClick, so checkBoxWx is read at load time, not click time.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ImageUtils.saveImage(NApplication.getInstance(), resource)
                if (checkBoxWx.isChecked) {
                    WxLauncher.launch(NApplication.getInstance())
                }
            }
        })
    }

    init {

        // The outer box is 477dp tall; the 385dp inner column is vertically centred in it, leaving
        // room for the close image aligned at the bottom.
        relativeLayout {
            lparams {
                width = matchParent
                height = context.dip(477)
                margin = context.dip(5)
            }

            verticalLayout {
                backgroundResource = 2131231067
                gravity = Gravity.CENTER_HORIZONTAL

                // This and the other lateinit views are assigned here and read by refreshViews, so
                // refreshViews must not run before init.
                imgTitle = imageView {
                    setImageResource(R.mipmap.title_bg)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = context.dip(8)
                }

                imgWxIcon = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams {
                    width = context.dip(135)
                    height = width
                    topMargin = context.dip(12)
                }

                txtWxNumber = addTextView {
                    textSize = 10f
                    textColor = ColorPalette.instance.parseColor("#ffaaaaaa")
                }.lparams {
                    topMargin = context.dip(1)
                }

                addTextView(getAppString(2131689875)) {
                    textSize = 13f
                    textColor = ColorPalette.instance.parseColor("#ffffff")
                    backgroundDrawable = buttonCopyQrDrawable
                    verticalPadding = context.dip(7)
                    horizontalPadding = context.dip(39)

                    // The save and launch run later in the Glide callback, while onCopyQr and
                    // onCloseClick run at once.
                    onClick { view ->
                        wxIconClick.invoke(view!!)
                        onCopyQr()
                        onCloseClick()
                    }
                }.lparams {
                    topMargin = context.dip(8)
                }

                addTextView(getAppString(2131689874)) {
                    textSize = 13f
                    textColor = ColorPalette.instance.parseColor("#6981ff")
                    backgroundDrawable = buttonDrawable
                    verticalPadding = context.dip(7)
                    horizontalPadding = context.dip(39)

                    onClick {
                        onCopyWx()
                        onCloseClick()
                    }
                }.lparams {
                    topMargin = context.dip(11)
                }

                checkBoxWx = checkBox {
                    // The stored state is applied before the listener is attached, so building the
                    // box does not write it back.
                    isChecked = isWxConfigChecked()
                    textSize = 14f
                    textColor = ColorPalette.instance.parseColor("#ffaaaaaa")
                    padding = context.dip(4)
                    compoundDrawablePadding = context.dip(4)
                    gravity = Gravity.CENTER_VERTICAL
                    // A StateListDrawable uses the first matching state, so the checked entry must
                    // come first; the empty state array matches everything.
                    setButtonDrawable(StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.mipmap.qpd_09))
                        addState(intArrayOf(), unCheckedDrawable)
                    })

                    // subscribeChange is declared below init, but this lambda reads it only when
                    // the box is toggled, after construction.
                    setOnCheckedChangeListener { _, isChecked -> subscribeChange(isChecked) }
                    setText(R.string.no_subscribe_tip)
                }.lparams {
                    topMargin = context.dip(22)
                }

                textView(getAppString(2131689881)) {
                    textSize = 13f
                    textColor = ColorPalette.instance.getWhite()

                }.lparams {
                    topMargin = context.dip(33)
                }
            }.lparams(matchParent, context.dip(385)) {
                centerVertically()
                margin = context.dip(9)
            }

            imageView {
                onClick { onCloseClick() }
                setImageResource(R.mipmap.bt_attend)
            }.lparams(wrapContent, wrapContent) {
                alignParentBottom()
                centerHorizontally()
            }
        }
    }

    fun isWxConfigChecked() = CacheManager.instance.getBoolean2(wxCheckKey, true)

    private val subscribeChange = { isChecked: Boolean ->
        CacheManager.instance.putBoolean2(wxCheckKey, isChecked)
    }

    var subscribeVisible = false
    private lateinit var imgTitle: ImageView
    private lateinit var imgWxIcon: ImageView
    private lateinit var txtWxNumber: TextView
    private lateinit var checkBoxWx: CheckBox

    /**
     * Values set on wxName, wxIcon or subscribeVisible reach the views only when this runs, so
     * call it after each change.
     */
    fun refreshViews() {
        if (subscribeVisible) {
            imgTitle.setImageResource(R.mipmap.title_bg)
        } else {
            imgTitle.setImageResource(R.mipmap.title_bg_attened)
        }

        txtWxNumber.text = SpannableStringBuilder().apply {
            append(getAppString(2131689880))
            append(wxName)
            // The colour runs from index 4 to the end, so the prefix needs at least four
            // characters; with 10 characters in total, characters 4 to 9 are coloured.
            setSpan(
                ForegroundColorSpan(ColorPalette.instance.parseColor("#6981ff")),
                4,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // A blank wxIcon skips the load, so any image already shown stays.
        if (wxIcon.isNotBlank()) {
            Glide.with(context).load(wxIcon).into(imgWxIcon)
        }
    }
}
