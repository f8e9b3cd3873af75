/*
 * A settings row 50dp tall: a title on the left, a right-hand slot and a 1dp divider along the
 * bottom. The right-hand text, edit field and arrow all start gone, and each is shown only when
 * its setter runs. Callers therefore pick what the row shows by which properties they set. The
 * edit field listens to the keyboard through KeyboardObserver: it moves the cursor to the end and
 * shows it when the keyboard opens, and hides it when the keyboard closes.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.SpannableString
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.app.base.ui.addTextView
import lib.app.base.ui.setGone
import lib.app.base.ui.setVisible
import lib.app.base.util.KeyboardObserver
import p.b.a.backgroundColor
import p.b.a.dip
import p.b.a.editText
import p.b.a.hintTextColor
import p.b.a.imageResource
import p.b.a.imageView
import p.b.a.matchParent
import p.b.a.relativeLayout
import p.b.a.singleLine
import p.b.a.textColor
import p.b.a.view
import p.b.a.wrapContent
import syritra.qukeduo.app.base.BaseActivity
import unnamed.ColorPalette

class EditInfoView(context: Context) : FrameLayout(context) {

    /**
     * Returns the field's text whether or not the field is visible.
     */
    fun getEtRight(): String {
        return etRightContent.text.toString()
    }

    /**
     * Makes the edit field visible before filling it, so calling this turns the row into an input
     * row.
     */
    fun setEtRight(value: String) {
        setVisible(etRightContent)
        etRightContent.setText(value)
    }

    fun getTxtRight(): String {
        return txtRightContent.text.toString()
    }

    /**
     * Like setEtRight, this reveals the read-only text view before setting its text.
     */
    fun setTxtRight(value: String) {
        setVisible(txtRightContent)
        txtRightContent.setText(value)
    }

    /**
     * Setting leftTitle later replaces the shown text but leaves this stored value unchanged.
     */
    var leftTitleWithSpan: SpannableString? = null
        set(value) {
            field = value
            txtLeftTitle.text = value
        }

    /**
     * Has no backing field; it reads and writes the title view's text directly.
     */
    var leftTitle: String
        get() = txtLeftTitle.text.toString()
        set(value) {
            txtLeftTitle.text = value
        }

    /**
     * Null hides the arrow; any other value is used as an image resource and shown.
     */
    var imgRight: Int? = null
        set(value) {
            field = value
            if (value == null) {
                setGone(imgRightArrow)
            } else {
                setVisible(imgRightArrow)
                imgRightArrow.imageResource = value
            }
        }

    var etHintText = ""
        set(value) {
            field = value
            etRightContent.hint = value
        }

    /**
     * Setting a color also makes the right-hand text visible.
     */
    var txtRightColor = Color.WHITE
        set(value) {
            field = value
            setVisible(txtRightContent)
            txtRightContent.textColor = value
        }

    /**
     * Replaces all of the field's filters with one LengthFilter. The initial 16 doesn't go through
     * this setter, so no limit applies until the property is assigned.
     */
    var etLengthFilter = 16
        set(value) {
            field = value
            etRightContent.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(value)))
        }

    private lateinit var txtRightContent: TextView
    private lateinit var etRightContent: EditText
    private lateinit var txtLeftTitle: TextView
    private lateinit var imgRightArrow: ImageView

    init {
        relativeLayout {
            lparams(matchParent, dip(50))
            backgroundColor = ColorPalette.background()
            txtLeftTitle = addTextView {
                // -2 is WRAP_CONTENT for both width and height.
                layoutParams = RelativeLayout.LayoutParams(-2, -2)
                        .apply {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            leftMargin = dip(18)
                        }
                textColor = ColorPalette.parseColor("#333339")
                textSize = 15f
            }

            txtRightContent = addTextView {
                setGone(this)
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
            }.lparams {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }

            // The field spans the full row width with END gravity, so its text lines up on the
            // right, like the text view's.
            etRightContent = editText {
                setGone(this)
                background = null
                textSize = 14f
                hintTextColor = ColorPalette.parseColor("#d8d8d8")
                textColor = ColorPalette.parseColor("#333339")
                singleLine = true
                gravity = Gravity.END

                //键盘弹出时光标移到末尾并显示，收起时隐藏光标
                KeyboardObserver(context as BaseActivity).addListeners(object : KeyboardObserver.Listener {
                    override fun keyBoardShow(height: Int) {
                        setSelection(text.length)
                        isCursorVisible = true
                    }

                    override fun keyBoardHide(height: Int) {
                        isCursorVisible = false
                    }
                })
            }.lparams(matchParent, wrapContent) {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }

            imgRightArrow = imageView {
                setGone(this)
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = dip(21)
            }

            // A 1dp divider pinned to the bottom of the row.
            view {
                backgroundColor = ColorPalette.parseColor("#f2f2f2")
            }.lparams(matchParent, dip(1)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
    }
}
