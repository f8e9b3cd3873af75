/*
 * Builds a centred dialog card in code, with an optional icon, a title with a divider line under
 * it, a content text, a cancel/confirm button row and an optional close image in the top-right
 * corner. The init block creates the whole view tree once and holds the views in lateinit fields.
 * Each setter stores its value in a field and also tries to update the live view, so a value set
 * before the views exist is still kept. start() then copies the stored fields onto the views and
 * sets which buttons and the close image are shown. Callers assign onCancel and onConfirm to react
 * to the two buttons.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.DisplayUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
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

class CenterCommonDialog : BaseCenterDialog() {
    /**
     * -1 means no icon: start() applies the resource and shows imgIcon only when the value differs
     * from -1.
     */
    private var iconRes = -1
    private var title = ""
    private var content = ""
    /**
     * Read by contentView while it is built (through getGravity()) and changed later by
     * setGravity; it affects only the content text, not the title or buttons.
     */
    private var gravity = Gravity.CENTER
    private var cancelText = ""
    private var confirmText = ""
    private var showCancel = true
    private var showClose = false
    private var showConfirm = true
    private var dismissOnClick = true

    private lateinit var imgIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var cancelView: TextView
    private lateinit var confirmView: TextView
    private lateinit var llRoot: LinearLayout
    private lateinit var vLine: View
    private lateinit var buttonContainer: LinearLayout
    private lateinit var imgClose: ImageView
    /**
     * Set by setContentText; start() applies it after the plain content string, so when both are
     * set, this text is the one that ends up shown.
     */
    private var contentText: CharSequence? = null

    /**
     * 0 means unset: both setConfirmTextColor and start() skip a 0 value, so the button keeps
     * primaryColor.
     */
    private var confirmTextColor: Int = 0
    private var confirmIcon: Drawable? = null
    private var cancelBackground: Int = 0

    private val primaryColor = Color.parseColor("#6B83FF")
    /**
     * lazy defers requireActivity() until the first access, because requireActivity() throws if
     * the fragment has no activity. The colour list holds white twice, so the gradient is a solid
     * white card with 11dp corners.
     */
    private val drawable by lazy {
        createGradientDrawable(
            listOf(ColorPalette.white, ColorPalette.white),
            requireActivity().dip(11)
        )
    }

    /**
     * The same instance is the background of both buttons. The 19dp radius is half of the 38dp row
     * height, which gives pill-shaped ends.
     */
    private val buttonDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = requireActivity().dip(19f).toFloat()
            setStroke(requireActivity().dip(0.5f), ColorPalette.parseColor("#D8D8D8"))
        }
    }

    /**
     * Each button click runs its callback before the optional dismiss. The close image does not
     * call either callback.
     */
    var onCancel: () -> Unit = {}
    var onConfirm: () -> Unit = {}

    init {
        generateView {
            nestedScrollView {
                relativeLayout {
                    // The card is the screen width minus 57dp on each side. For example, on a
                    // 1080px screen where 57dp converts to 171px, the width is 1080 - 342 = 738px.
                    val contentWidth =
                        DisplayUtils.getScreenWidth(context) - 2 * DisplayUtils.dp2px(
                            context,
                            57f
                        )
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = contentWidth
                    }

                    // Holds every part except the close image. The close image is a sibling inside
                    // the RelativeLayout, so it can overlap this column's top-right corner.
                    llRoot = verticalLayout {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                        }

                        backgroundDrawable = drawable

                        // Hidden until start() finds an iconRes other than -1.
                        imgIcon = imageView {
                            makeGone()
                        }.lparams {
                            gravity = Gravity.CENTER_HORIZONTAL
                            width = wrapContent
                            height = wrapContent
                            bottomMargin = context.dip(19)
                        }

                        titleView = addText {
                            gravity = Gravity.CENTER
                            verticalPadding = dip(14)
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                horizontalMargin = dip(20)
                                width = matchParent
                            }
                            textSize = 18f
                            textColor = Color.parseColor("#6981ff")
                            paint.isFakeBoldText = true
                            makeGone()
                        }

                        // A 1dp divider that is shown and hidden together with the title, by both
                        // setTitle and start().
                        vLine = view {
                            backgroundColor = ColorPalette.lighterGray
                            makeGone()
                        }.lparams {
                            height = context.dip(1)
                            width = matchParent
                        }

                        contentView = addText {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                horizontalMargin = context.dip(20)
                                topMargin = context.dip(21)
                                width = matchParent
                            }
                            // LinkMovementMethod lets clickable spans in a CharSequence passed to
                            // setContentText respond to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                            gravity = this@CenterCommonDialog.getGravity()
                            textSize = 16f
                            textColor = Color.parseColor("#333339")
                            makeGone()
                        }

                        // The row is 38dp tall with 25dp above and below it. It is hidden as a
                        // whole only when updateButtons gets false for both buttons.
                        buttonContainer = linearLayout {
                            horizontalPadding = dip(17)

                            cancelView = addText(str(R.string.syritra_qukeduo_common_dialog_button_cancel)) {
                                gravity = Gravity.CENTER
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // Width 0 with weight 1 on both buttons splits the row evenly.
                                    // If one button is gone, the other takes the full width inside
                                    // the 17dp padding.
                                    width = 0
                                    height = matchParent
                                    weight = 1f
                                    // Only the cancel button has this 10dp gap, so the space
                                    // between the buttons disappears along with cancel when cancel
                                    // is hidden.
                                    rightMargin = context.dip(10)
                                }
                                textSize = 14f
                                textColor = primaryColor
                                setLineSpacing(0f, 1.5f)
                                backgroundDrawable = buttonDrawable
                                // The callback runs first. dismiss() then runs only when
                                // isDismissOnClick() returns true, so a false value keeps the
                                // dialog open after the callback.
                                setOnClickListener {
                                    onCancel.invoke()
                                    if (isDismissOnClick()) {
                                        dismiss()
                                    }
                                }
                            }

                            confirmView = addText(str(R.string.syritra_qukeduo_common_dialog_button_confirm)) {
                                gravity = Gravity.CENTER
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = 0
                                    height = matchParent
                                    weight = 1f
                                }
                                textSize = 14f
                                textColor = primaryColor
                                setLineSpacing(0f, 1.5f)
                                backgroundDrawable = buttonDrawable
                                setOnClickListener {
                                    onConfirm.invoke()
                                    if (isDismissOnClick()) {
                                        dismiss()
                                    }
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = context.dip(38)
                            verticalMargin = context.dip(25)
                        }
                    }

                    // A 26dp square aligned to the parent's right edge, with 13dp top and right
                    // margins. start() shows it and adds 33dp of top padding to llRoot only when
                    // showClose is true.
                    imgClose = imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setOnClickListener {
                            // Closes without calling onCancel or onConfirm.
                            dismissAllowingStateLoss()
                        }
                        makeGone()
                    }.lparams {
                        width = context.dip(26)
                        height = width
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        topMargin = context.dip(13)
                        rightMargin = context.dip(13)
                    }
                }
            }
        }
    }

    /**
     * In each setter, the field is assigned before any view is touched, so a failure on the view
     * side still leaves the value for start() to apply. The exception is printed and not rethrown.
     * A blank string hides contentView.
     */
    fun setContent(value: String) {
        try {
            content = value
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
     * A blank title hides both the title and its divider line. Any other title shows both.
     */
    fun setTitle(value: String) {
        try {
            title = value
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

    /**
     * Only null hides the view. An empty but non-null CharSequence still makes contentView
     * visible.
     */
    fun setContentText(text: CharSequence?) {
        try {
            contentText = text
            contentView.text = text
            if (text != null) {
                contentView.makeVisible()
            } else {
                contentView.makeGone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getGravity(): Int = gravity

    /**
     * Changes the gravity of the content text only.
     */
    fun setGravity(value: Int) {
        try {
            gravity = value
            contentView.gravity = value
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A blank value hides the cancel button. start() will not show it again unless updateButtons
     * reaches a branch that makes it visible, which happens only when showConfirm is false.
     */
    fun setCancelText(value: String) {
        try {
            cancelText = value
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

    fun setConfirmText(value: String) {
        try {
            confirmText = value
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
     * A value of 0 is stored but leaves the current text colour unchanged.
     */
    fun setConfirmTextColor(value: Int) {
        try {
            confirmTextColor = value
            if (value != 0) {
                confirmView.textColor = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the shared pill background of the confirm button. A null value is stored and leaves
     * the existing background in place.
     */
    fun setConfirmIcon(value: Drawable?) {
        try {
            confirmIcon = value
            if (value != null) {
                confirmView.backgroundDrawable = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 0 means unset, like the confirm text colour.
     */
    fun setCancelBackground(color: Int) {
        try {
            cancelBackground = color
            if (color != 0) {
                // Setting a plain colour replaces the pill-shaped buttonDrawable, so the rounded
                // border is lost.
                cancelView.backgroundColor = color
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isDismissOnClick() = dismissOnClick

    /**
     * When both flags are true, no branch matches and nothing changes. The buttons then keep
     * whatever visibility the layout or the text setters left them with. When both flags are
     * false, only the container is hidden, and the buttons inside it keep their own visibility.
     */
    private fun updateButtons(cancel: Boolean, confirm: Boolean) {
        when {
            // 确定、取消都不显示
            !cancel && !confirm -> {
                buttonContainer.makeGone()
            }
            cancel && !confirm -> {
                cancelView.makeVisible()
                confirmView.makeGone()
            }
            !cancel && confirm -> {
                confirmView.makeVisible()
                cancelView.makeGone()
            }
        }
    }

    /**
     * Stored values are applied only when they are set, such as a non-blank text, a non-zero
     * colour or a non-null drawable. Unset values leave the views as they are, and only the close
     * image is hidden on this path. updateButtons runs first, and the text assignments below do
     * not change visibility, so they cannot undo the button layout.
     */
    override fun start() {
        super.start()

        updateButtons(showCancel, showConfirm)

        if (-1 != iconRes) {
            imgIcon.backgroundResource = iconRes
            imgIcon.makeVisible()
        }
        if (title.isNotBlank()) {
            titleView.text = title
            titleView.makeVisible()
            vLine.makeVisible()
        }
        if (content.isNotBlank()) {
            contentView.text = content
            contentView.makeVisible()
        }
        // Checked after content, so it overwrites the plain content string when both are present.
        if (contentText != null) {
            contentView.text = contentText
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

        if (confirmIcon != null) {
            confirmView.backgroundDrawable = confirmIcon
        }
        if (cancelBackground != 0) {
            cancelView.backgroundColor = cancelBackground
        }

        // Both branches set topPadding, so turning showClose off on a reused dialog resets the earlier
        // 33dp value to 0.
        if (showClose) {
            llRoot.topPadding = requireActivity().dip(33)
            imgClose.makeVisible()
        } else {
            llRoot.topPadding = requireActivity().dip(0)
            imgClose.makeGone()
        }
    }

    override fun onDestroyView() {
        // Only delegates to the superclass. No view fields are cleared here.
        super.onDestroyView()
    }
}
