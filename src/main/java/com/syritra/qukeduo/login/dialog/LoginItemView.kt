/*
 * A single login form row inside a FrameLayout, built with Anko: an optional left title, a
 * clickable country-code group, a numeric input field, and a right-hand text that acts as a
 * send-code button with a countdown or as a plain label. The property setters write straight into
 * the child views created in init. Clicks on the country group call onCountryCodeSelect, and
 * clicks on the right text call sendCaptcha while getCaptcha is true. startCountdown clears
 * getCaptcha and ticks every second on the main thread until remainingSeconds drops below zero,
 * and then resetCountdown restores the button.
 */
package com.syritra.qukeduo.login.dialog

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.requestFocusable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk25.listeners.textChangedListener
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import unnamed.ThemeColors

class LoginItemView(ctx: Context) : FrameLayout(ctx) {

    /**
     * Ticks run while remainingSeconds >= 0, so starting from 60 shows 61 values (60 down to 0).
     * The reset happens on the next tick, about 61 s after the start.
     */
    private val countdownSeconds: Long = 60

    private lateinit var txtLeftTitle: TextView

    private lateinit var etCountryCode: TextView

    private lateinit var llCountryCode: LinearLayout

    private lateinit var etCenter: EditText

    private lateinit var txtDownTimer: TextView

    private var countdownDisposable: Disposable? = null

    /**
     * True means a click on the right text may send a code. startCountdown sets it false,
     * resetCountdown sets it true, and isCountdownFinished returns it.
     */
    var getCaptcha = true

    var sendSmsEnable = false

    private var remainingSeconds = countdownSeconds

    /**
     * Each read builds a new shared stream from the field's text changes. Subscribers share one
     * listener only if they subscribe to the same returned instance.
     */
    val etCenterObservable
        get() = RxTextView.textChanges(etCenter).share()

    var sendCaptcha: () -> Unit = {}

    var onCountryCodeSelect: () -> Unit = {}

    /**
     * A blank title becomes INVISIBLE, which keeps its space, and the country group's left margin
     * drops to 0. A non-blank title restores the 9dp margin used in init.
     */
    var leftTitleContent: String = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
            with(txtLeftTitle) {
                if (value.isNotBlank()) {
                    visibility = View.VISIBLE
                    with(llCountryCode.layoutParams as RelativeLayout.LayoutParams) {
                        leftMargin = this@LoginItemView.dip(9)
                    }
                } else {
                    visibility = View.INVISIBLE
                    with(llCountryCode.layoutParams as RelativeLayout.LayoutParams) {
                        leftMargin = 0
                    }
                }
            }
        }

    var centerEditTextHint: String = ""
        set(value) {
            field = value
            etCenter.hint = value
        }

    /**
     * The getter reads the EditText, so it reflects user typing. The backing field only keeps the
     * last value set from code.
     */
    var centerEditTextContent: String = ""
        get() = etCenter.text.toString()
        set(value) {
            field = value
            etCenter.setText(value)
        }

    /**
     * This and rightArrowVisible both toggle txtDownTimer visibility, so whichever is set last
     * decides whether the right text shows.
     */
    var rightContent: String = ""
        set(value) {
            field = value
            if (value.isNotBlank()) {
                txtDownTimer.makeVisible()
                txtDownTimer.text = value
            } else {
                txtDownTimer.makeGone()
            }
        }

    /**
     * When true, the center field cannot take focus, so it cannot be typed into.
     */
    var rightArrowVisible = false
        set(value) {
            field = value
            if (value) {
                txtDownTimer.makeVisible()
                etCenter.isFocusable = false
                etCenter.isFocusableInTouchMode = false
            } else {
                txtDownTimer.makeGone()
                etCenter.isFocusable = true
                etCenter.isFocusableInTouchMode = true
            }
        }

    var countryCodeVisible = false
        set(value) {
            field = value
            if (value) {
                llCountryCode.makeVisible()
            } else {
                llCountryCode.makeGone()
            }
        }

    /**
     * The getter reads the TextView, which starts empty, so it returns "" rather than "86" until a
     * value is set here or the center field's text listener fills in "86".
     */
    var countryCode: String = "86"
        get() = etCountryCode.text.toString()
        set(value) {
            field = value // value 例：+86 ／86
            // "+86" becomes "86"; replace removes every plus sign. The view's length filter also
            // cuts the stored text to 5 characters.
            etCountryCode.text = if (value.startsWith("+")) value.replace("+", "") else value
        }

    /**
     * Setting false leaves focus unchanged; only true requests focus on the center field.
     */
    var focus = true
        set(value) {
            field = value
            if (value) {
                etCenter.requestFocusable()
            }
        }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(72))
            backgroundColor = ThemeColors.getWhite()
            // Generated ids are needed because the rightOf rules below locate sibling views by id.
            txtLeftTitle = addText {
                id = View.generateViewId()
                textColor = ThemeColors.parseColor("#333339")
                textSize = 15f
                id = View.generateViewId()
            }.lparams {
                leftMargin = dip(29)
                centerVertically()
            }

            // The whole group is the click target, so taps on the plus sign, the code or the arrow
            // all call onCountryCodeSelect.
            llCountryCode = linearLayout {
                id = View.generateViewId()
                rightPadding = dip(9)
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { onCountryCodeSelect() }
                addText("+") {
                    textColor = ThemeColors.parseColor("#333339")
                    textSize = 14f
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                }
                etCountryCode = textView {
                    minimumWidth = dip(10)
                    textSize = 14f
                    textColor = ThemeColors.parseColor("#333339")
                    background = null
                    inputType = InputType.TYPE_CLASS_NUMBER
                    singleLine = true
                    filters = arrayOf(InputFilter.LengthFilter(5))
                }.lparams {
                    verticalMargin = dip(-5)
                }
                imageView(R.drawable.icon_login_country_code_select) {
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dip(2)
                }
            }.lparams {
                centerVertically()
                rightOf(txtLeftTitle)
                leftMargin = dip(9)
            }

            etCenter = editText {
                textSize = 15f
                hintTextColor = ThemeColors.parseColor("#d8d8d8")
                background = null
                inputType = InputType.TYPE_CLASS_NUMBER
                singleLine = true

                // Input is capped at 11 characters.
                filters = arrayOf(InputFilter.LengthFilter(11))
                textChangedListener {
                    onTextChanged { text, start, before, count ->
                        when {
                            // The first non-blank text typed while the country code is empty sets
                            // the code to "86", so the countryCode getter then returns "86".
                            !text.isNullOrBlank() -> {
                                if (etCountryCode.text.isBlank()) {
                                    etCountryCode.text = "86"
                                }
                            }
                        }
                    }
                }
            }.lparams {
                centerVertically()
                // Layout runs title, then country group, then field, with the field filling the
                // remaining width.
                rightOf(llCountryCode)
                width = matchParent
                leftMargin = dip(18)
            }

            txtDownTimer = addText {
                textColor = ThemeColors.parseColor("#6981ff")
                textSize = 14f
                makeGone()
                setOnClickListener {
                    // During a countdown getCaptcha is false, so clicks are ignored.
                    if (getCaptcha) {
                        sendCaptcha()
                    }
                }
            }.lparams {
                centerVertically()
                alignParentEnd()
                rightMargin = dip(33)
            }
            // A 1dp divider along the bottom edge, inset 23dp on each side.
            view {
                backgroundColor = ThemeColors.getLightGray()
            }.lparams(matchParent, dip(1)) {
                alignParentBottom()
                horizontalMargin = dip(23)
            }
        }
    }

    fun startCountdown() {
        // Any earlier timer is disposed first so only one subscription updates the text.
        cancelCountdown()
        getCaptcha = false
        // An initial delay of 0 shows the first value at once, and the main-thread scheduler keeps
        // view updates on the UI thread.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    remainingSeconds?.let {
                        if (it >= 0) {
                            // The count is formatted into the string resource and shown in grey
                            // while counting.
                            txtDownTimer.text = String.format(str(R.string.syritra_qukeduo_login_text_count_down), remainingSeconds).toString()
                            txtDownTimer.textColor = ThemeColors.parseColor("#595959")
                            --remainingSeconds
                        } else {
                            // Reached on the tick after 0 was shown.
                            resetCountdown()
                        }
                    }
                }
    }

    /**
     * Also true before any countdown has started.
     */
    fun isCountdownFinished() = getCaptcha

    private fun cancelCountdown() {
        // Disposing stops further ticks; a null or already disposed handle is skipped.
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable?.dispose()
        }
    }

    /**
     * Restores the button text, its colour, getCaptcha and the full count, so the next
     * startCountdown begins again from countdownSeconds.
     */
    private fun resetCountdown() {
        cancelCountdown()
        getCaptcha = true
        txtDownTimer.text = str(R.string.syritra_qukeduo_login_text_get_sms_code)
        txtDownTimer.textColor = ThemeColors.parseColor("#6981ff")
        remainingSeconds = countdownSeconds
    }
}
