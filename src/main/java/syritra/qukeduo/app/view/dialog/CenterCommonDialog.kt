/*
 * Builds a centered dialog card in code with an optional icon, a title with a divider line,
 * scrollable text or rich content, a row of cancel and confirm buttons, and an optional close icon
 * in the top-right corner. The init block lays the views out through generateView and stores them
 * in lateinit fields. Each public setter remembers its value in a backing field and also pushes it
 * to the view at once. If that view is not built yet, the write throws and is caught, and start()
 * later replays the stored values onto the views. Button taps run the matching action lambda and
 * then dismiss the dialog when dismissOnClick is true.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.ui.util.addTextView
import app.ui.util.createGradient
import app.ui.util.getAppString
import app.ui.util.makeGone
import app.ui.util.makeVisible
import app.util.DisplayUtil
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class CenterCommonDialog : BaseCenterDialog() {
    private lateinit var imgIcon: ImageView
    private lateinit var titleView: TextView
    /**
     * 内容view
     */
    private lateinit var contentView: TextView
    private lateinit var cancelView: TextView
    private lateinit var confirmView: TextView
    private lateinit var llRoot: LinearLayout
    private lateinit var vLine: View
    private lateinit var buttonContainer: LinearLayout
    private lateinit var imgClose: ImageView

    /**
     * 0 means no custom color: start() and setConfirmTextColor apply only nonzero values, so the
     * color int 0 cannot be set this way and the button keeps primaryColor.
     */
    private var confirmTextColor: Int = 0
    /**
     * Null keeps the shared button outline; when set, it replaces only the confirm button's
     * background, and the cancel button is left as it is.
     */
    private var confirmBackground: Drawable? = null
    // 是否显示关闭按钮
    private var showClose = false
    private val primaryColor = Color.parseColor("#6B83FF")
    /**
     * Lazy because requireActivity() needs the fragment to be attached; the card background is
     * created on first read from two white colors and an 11dp radius passed to createGradient.
     */
    private val drawableDelegate = lazy {
        val inPrimaryColorList = listOf(
            ColorPalette.white,
            ColorPalette.white
        )
        createGradient(inPrimaryColorList, requireActivity().dip(11))
    }

    /**
     * One GradientDrawable is shared by both buttons: a 0.5dp gray stroke and a 19dp corner
     * radius, which is half the 38dp button row height, so each button's ends are fully round.
     * Because it is a single instance, any change to it shows on both buttons.
     */
    private val buttonDrawableDelegate = lazy {
        val drawable = GradientDrawable().apply {
            cornerRadius = requireActivity().dip(19f).toFloat()
            setStroke(requireActivity().dip(0.5f), ColorPalette.parseColor("#D8D8D8"))
        }
        drawable
    }

    private val drawable by drawableDelegate
    private val buttonDrawable by buttonDrawableDelegate
    /**
     * -1 means no icon; start() shows imgIcon only when this field holds another value.
     */
    @DrawableRes
    private var iconRes: Int = -1
    /**
     * Runs on click before the optional dismiss; closing through the top-right icon runs neither
     * this action nor confirmAction.
     */
    var cancelAction: () -> Unit = {}
    var confirmAction: () -> Unit = {}
    /**
     * The layout builder copies the current value into contentView when it creates the view. This
     * setter stores the field before touching the view, so the value survives even if contentView
     * is not assigned yet and the access throws.
     */
    var contentGravity = Gravity.CENTER
        set(value) {
            try {
                field = value
                contentView.gravity = value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    private var titleText: String = ""
    private var contentText: String = ""
    private var richContent: CharSequence? = null
    /**
     * A blank value hides the cancel button. start() copies only nonblank text, so a blank
     * cancelText leaves the built-in dialog_cancel label on the view.
     */
    var cancelText: String = ""
        set(value) {
            try {
                field = value
                cancelView.text = value
                if (value.isNotBlank()) {
                    cancelView.makeVisible()
                } else {
                    cancelView.makeGone()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    var confirmText: String = ""
        set(value) {
            try {
                field = value
                confirmView.text = value
                if (value.isNotBlank()) {
                    confirmView.makeVisible()
                } else {
                    confirmView.makeGone()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    /**
     * Read only by start() through updateButtonVisibility, where false hides the matching button.
     */
    private var showCancel: Boolean = true
    private var showConfirm: Boolean = true
    /**
     * When false, the buttons only run their actions and the caller must close the dialog itself.
     */
    var dismissOnClick: Boolean = true

    /**
     * The title and the divider under it are shown or hidden together, so a blank title also drops
     * the line.
     */
    fun setTitle(value: String) {
        try {
            titleText = value
            titleView.text = value
            if (value.isNotBlank()) {
                titleView.makeVisible()
                vLine.makeVisible()
            } else {
                titleView.makeGone()
                vLine.makeGone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        generateView {
            nestedScrollView {
                relativeLayout {
                    // 宽度为屏幕宽度减去左右各57dp
                    val layoutWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 57f) * 2
                    // With a 1080-pixel screen and dp2px returning 171 for 57f, the width is 1080
                    // - 342 = 738 pixels, and the card inside fills this width.
                    lparams {
                        width = layoutWidth
                    }

                    // The card stacks every content view vertically on the white rounded
                    // background. It is saved as llRoot so start() can add top padding for the
                    // close icon.
                    verticalLayout {
                        lparams(width = matchParent)
                        backgroundDrawable = drawable
                        //图标显示
                        imgIcon = imageView {
                            // Starts gone; start() reveals it only when iconRes is not -1.
                            lparams(width = wrapContent, height = wrapContent) {
                                bottomMargin = dip(19)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            makeGone()
                        }
                        titleView = addTextView {
                            gravity = Gravity.CENTER
                            textSize = 18f
                            paint.isFakeBoldText = true
                            textColor = Color.parseColor("#6981ff")

                            verticalPadding = dip(14)
                            lparams(width = matchParent) {
                                horizontalMargin = dip(20)
                            }
                            makeGone()
                        }
                        // A 1dp divider under the title, toggled along with titleView.
                        vLine = view {
                            backgroundColor = ColorPalette.paleGray
                            lparams(width = matchParent) {
                                height = dip(1)
                            }
                            makeGone()
                        }
                        // LinkMovementMethod lets ClickableSpan links inside rich content respond
                        // to taps. Plain text from setContentText goes into this same view.
                        contentView = addTextView {
                            textSize = 16f
                            textColor = Color.parseColor("#333339")

                            lparams(width = matchParent) {
                                topMargin = dip(21)
                                horizontalMargin = dip(20)
                            }
                            makeGone()
                            movementMethod = LinkMovementMethod.getInstance()
                            gravity = contentGravity
                        }
                        // The row is 38dp tall. Both buttons have width 0 and weight 1, so they
                        // split the row equally with a 10dp gap from the cancel button's right
                        // margin, and a single visible button takes the full width.
                        buttonContainer = linearLayout {
                            horizontalPadding = dip(17)
                            lparams(width = matchParent, height = dip(38)) {
                                verticalMargin = dip(25)
                            }
                            cancelView = addTextView(getAppString(R.string.dialog_cancel)) {
                                gravity = Gravity.CENTER
                                textSize = 14f
                                textColor = primaryColor
                                lparams(height = matchParent, width = 0) {
                                    rightMargin = dip(10)
                                    weight = 1f
                                }
                                // setLineSpacing(0f, 1.5f) adds no extra pixels and multiplies the
                                // line height by 1.5.
                                setLineSpacing(0f, 1.5f)
                                backgroundDrawable = buttonDrawable

                                // The action runs first, then dismiss() runs only when
                                // dismissOnClick is true.
                                setOnClickListener {
                                    cancelAction()
                                    if (dismissOnClick) {
                                        dismiss()
                                    }
                                }
                            }
                            confirmView = addTextView(getAppString(R.string.dialog_confirm)) {
                                gravity = Gravity.CENTER
                                textSize = 14f
                                textColor = primaryColor
                                lparams(height = matchParent, width = 0) {
                                    weight = 1f
                                }
                                setLineSpacing(0f, 1.5f)
                                backgroundDrawable = buttonDrawable

                                setOnClickListener {
                                    confirmAction()
                                    if (dismissOnClick) {
                                        dismiss()
                                    }
                                }
                            }
                        }
                    }.run {
                        llRoot = this
                    }

                    // The close icon is 26dp square, inset 13dp from the card's top-right corner,
                    // and it overlaps the card, so start() pads llRoot's top when showing it. It
                    // dismisses with dismissAllowingStateLoss and runs no action.
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setOnClickListener { dismissAllowingStateLoss() }
                        lparams(width = wrapContent, height = wrapContent) {
                            width = dip(26)
                            height = width
                            alignParentRight()
                            topMargin = dip(13)
                            rightMargin = dip(13)
                        }
                        makeGone()
                    }.run {
                        imgClose = this
                    }
                }
            }
        }
    }

    /**
     * Replays the stored values onto the built views, covering setters whose view access failed
     * earlier. Order matters: richContent is applied after contentText, so with both set the rich
     * text wins. Blank values and sentinels are skipped rather than applied, so this method never
     * hides a view that is already visible, apart from the close icon and the button branches.
     */
    override fun start() {
        super.start()
        updateButtonVisibility(showCancel, showConfirm)
        if (-1 != iconRes) {
            imgIcon.imageResource = iconRes
            imgIcon.makeVisible()
        }
        if (titleText.isNotBlank()) {
            titleView.text = titleText
            titleView.makeVisible()
            vLine.makeVisible()
        }
        if (contentText.isNotBlank()) {
            contentView.text = contentText
            contentView.makeVisible()
        }
        richContent?.let {
            contentView.text = it
            contentView.makeVisible()
        }
        if (cancelText.isNotBlank()) {
            cancelView.text = cancelText
        }
        if (confirmText.isNotBlank()) {
            confirmView.text = confirmText
        }

        if (confirmTextColor != 0) {
            confirmView.textColor = confirmTextColor
        }

        confirmBackground?.let {
            confirmView.backgroundDrawable = it
        }

        // When the close icon is shown, 33dp of top padding clears room for it. Otherwise the
        // padding is reset to 0, so padding from an earlier start() does not stay.
        if (showClose) {
            llRoot.topPadding = requireActivity().dip(33)
            imgClose.makeVisible()
        } else {
            llRoot.topPadding = requireActivity().dip(0)
            imgClose.makeGone()
        }

    }

    /**
     * A null drawable is stored but leaves the current background in place.
     */
    @Suppress("DEPRECATION")
    fun setConfirmBackground(drawable: Drawable?) {
        try {
            confirmBackground = drawable
            drawable?.let {
                confirmView.backgroundDrawable = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setConfirmTextColor(color: Int) {
        try {
            confirmTextColor = color
            if (color != 0) {
                confirmView.textColor = color
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shares contentView with setContentText, so null clears and hides the content even when plain
     * text was set. The last setter called decides the text until start() reapplies both in its
     * own order.
     */
    fun setRichContent(value: CharSequence?) {
        try {
            richContent = value
            contentView.text = value
            if (value != null) {
                contentView.makeVisible()
            } else {
                contentView.makeGone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A blank value hides contentView, which also hides any rich content shown in it.
     */
    fun setContentText(value: String) {
        try {
            contentText = value
            contentView.text = value
            if (value.isNotBlank()) {
                contentView.makeVisible()
            } else {
                contentView.makeGone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both false hides the whole row; exactly one false hides that button and shows the other.
     * Both true matches no branch, so each button keeps whatever visibility the text setters left
     * it.
     */
    private fun updateButtonVisibility(showCancel: Boolean, showConfirm: Boolean) {
        when {
            !showCancel && !showConfirm -> buttonContainer.makeGone()
            showCancel && !showConfirm -> {
                cancelView.makeVisible()
                confirmView.makeGone()
            }
            !showCancel && showConfirm -> {
                confirmView.makeVisible()
                cancelView.makeGone()
            }
        }
    }
}
