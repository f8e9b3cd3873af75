/*
 * Builds one 72dp-high white form row in code: an optional left title, a tappable country-code
 * group ("+", digits, an icon), a numeric input, a right-hand text that serves as both the captcha
 * button and the countdown display, and a 1dp bottom divider. The init block creates the views and
 * fills the lateinit fields, so setters that touch views work only after construction. Callers
 * hook in through the sendCaptcha and onCountryCodeSelect lambdas and read input through
 * centerEditTextContent or etCenterObservable. startCountDown, cancelCountDown and resetCountDown
 * share isGetCaptcha, remainingSeconds and the subscription to lock the captcha text during a
 * countdown and restore it afterwards.
 */
package syritra.qukeduo.app.view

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

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableInterval

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk25.listeners.textChangedListener
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

import p.b.a.l_2
import p.b.a.m_2

import app.ui.util.addTextView
import app.ui.util.requestFocusView
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.str

import unnamed.ColorPalette

class LoginItemView(ctx: Context) : FrameLayout(ctx) {

    /**
     * 是否允许点击发送短信验证码
     */
    var sendSmsEnable = false

    /**
     * 控制国家代码区域的显示隐藏
     */
    var countryCodeVisible: Boolean = false
        set(value) {
            // The initializer false does not run this setter, so the country-code group stays
            // visible until the property is assigned.
            field = value
            if (value) {
                llCountryCode.setVisible()
            } else {
                llCountryCode.setGone()
            }
        }

    /**
     * While true, tapping txtDownTimer calls sendCaptcha. startCountDown clears it and
     * resetCountDown sets it again.
     */
    var isGetCaptcha = true
    /**
     * 倒计时总时间(秒)
     */
    private val countDownSeconds = 60L
    /**
     * 倒计时剩余有效时间(秒)
     */
    private var remainingSeconds = countDownSeconds
    /**
     * Holds the running interval so that a new start, a cancel or a reset can dispose of it first.
     */
    private var countDownSubscription: Disposable? = null

    private lateinit var txtLeftTitle: TextView
    private lateinit var etCountryCode: TextView
    private lateinit var llCountryCode: LinearLayout
    private lateinit var etCenter: EditText
    private lateinit var txtDownTimer: TextView

    var sendCaptcha: () -> Unit = {}
    var onCountryCodeSelect: () -> Unit = {}

    var leftTitleContent = ""
        set(value) {
            field = value
            txtLeftTitle.text = value

            // INVISIBLE keeps the title's layout slot. Dropping the country group's left margin to
            // 0 pulls that group toward the title's position.
            if (value.isBlank()) {
                txtLeftTitle.visibility = View.INVISIBLE
                (llCountryCode.layoutParams as RelativeLayout.LayoutParams)
                    .leftMargin = 0
            } else {
                txtLeftTitle.visibility = View.VISIBLE
                (llCountryCode.layoutParams as RelativeLayout.LayoutParams)
                    .leftMargin = dip(9)
            }
        }

    var countryCode: String
        get() {
            return etCountryCode.text.toString()
        }
        set(value) {
            // Only a leading "+" triggers the removal, and then every "+" is removed: "+86"
            // becomes "86", while "8+6" is kept as is.
            etCountryCode.text = if (value.startsWith("+")) value.replace("+", "") else value
        }

    var centerEditTextContent: String
        get() {
            return etCenter.text.toString()
        }
        set(value) {
            etCenter.setText(value)
        }

    var centerEditTextHint: String = ""
        set(value) {
            field = value
            etCenter.hint = value
        }

    /**
     * Each read builds a new textChanges stream. share() multicasts only among subscribers of that
     * one returned instance, so callers that need a single source should keep the object.
     */
    val etCenterObservable: Observable<CharSequence>
        get() = RxTextView.textChanges(etCenter)
            .share()

    var rightContent: String = ""
        set(value) {
            field = value
            // A blank value hides the timer text. Any other value shows it with that text.
            if (value.isBlank()) {
                txtDownTimer.setGone()
            } else {
                txtDownTimer.setVisible()
                txtDownTimer.text = value
            }
        }

    /**
     * Passing false does nothing and does not clear existing focus.
     */
    fun setFocus(focus: Boolean) {
        if (focus) {
            etCenter.requestFocusView()
        }
    }

    /**
     * While the right text is shown, the input cannot take focus, so the user cannot type into it.
     */
    fun setRightArrowVisible(visibility: Boolean) {
        if (visibility) {
            txtDownTimer.setVisible()
            etCenter.isFocusable = false
            etCenter.isFocusableInTouchMode = false
        } else {
            txtDownTimer.setGone()
            etCenter.isFocusable = true
            etCenter.isFocusableInTouchMode = true
        }
    }

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = dip(72)
            }
            backgroundColor = ColorPalette.white

            txtLeftTitle = addTextView {
                id = View.generateViewId()
                textSize = 15f
                textColor = ColorPalette.parseColor("#333339")
                id = generateViewId()
            }.lparams {
                leftMargin = dip(29)
                centerVertically()
            }

            llCountryCode = linearLayout {
                id = View.generateViewId()
                m_2.d(this, dip(9))
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener {
                    onCountryCodeSelect.invoke()
                }

                addTextView("+") {
                    textColor = ColorPalette.parseColor("#333339")
                    textSize = 14f
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                }

                // The filters also apply to text set from code, so the LengthFilter(5) trims
                // values from the countryCode setter to five characters.
                etCountryCode = textView {
                    minimumWidth = dip(10)
                    textSize = 14f
                    textColor = ColorPalette.parseColor("#333339")
                    background = null
                    inputType = InputType.TYPE_CLASS_NUMBER
                    singleLine = true
                    filters = arrayOf(InputFilter.LengthFilter(5))
                }.lparams {
                    l_2.c(this, dip(-5))
                }

                imageView {
                    setImageResource(2131230943)
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = dip(2)
                }
            }.lparams {
                leftMargin = dip(9)
                rightOf(txtLeftTitle)
                centerVertically()
            }

            etCenter = editText {
                textSize = 15f
                hintTextColor = ColorPalette.parseColor("#d8d8d8")
                background = null
                inputType = InputType.TYPE_CLASS_NUMBER
                singleLine = true
                // The LengthFilter allows at most 11 characters of input.
                filters = arrayOf(InputFilter.LengthFilter(11))
                textChangedListener {
                    // The code is filled in only when it is empty, so a code that is already set
                    // is never overwritten by typing.
                    onTextChanged { text, _, _, _ ->
                        // 输入内容且国家代码为空时默认填入86
                        if (!text.isNullOrBlank()
                            && etCountryCode.text.isBlank()
                        ) {
                            etCountryCode.text = "86"
                        }
                    }
                }
            }.lparams {
                rightOf(llCountryCode)
                centerVertically()
                leftMargin = dip(18)
                width = matchParent
            }

            txtDownTimer = addTextView {
                textColor = ColorPalette.parseColor("#6981ff")
                textSize = 14f
                setGone()
                setOnClickListener {
                    // Taps during a countdown are ignored, because startCountDown has set
                    // isGetCaptcha to false.
                    if (isGetCaptcha) {
                        sendCaptcha.invoke()
                    }
                }
            }.lparams {
                alignParentEnd()
                centerVertically()
                rightMargin = dip(33)
            }

            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                width = matchParent
                height = dip(1)
                alignParentBottom()
                l_2.a(this, dip(23))
            }
        }
    }

    /**
     * Cancelling first keeps only one interval active at a time. remainingSeconds is not reset
     * here, so the count starts from whatever value it holds, which is 60 after a reset.
     */
    fun startCountDown() {
        cancelCountDown()
        isGetCaptcha = false
        // The first tick comes immediately, then one follows each second on the main thread, so UI
        // updates in the subscriber are allowed.
        countDownSubscription = ObservableInterval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // Starting from 60, ticks 0 through 60 show 60 down to 0, leaving -1. Tick 61,
                // about 61 seconds in, takes the else branch and resets.
                if (remainingSeconds >= 0) {
                    txtDownTimer.text = String
                        .format(str(2131689733), remainingSeconds)
                    txtDownTimer.textColor = ColorPalette.parseColor("#595959")
                    remainingSeconds--
                } else {
                    resetCountDown()
                }
            }
    }

    fun cancelCountDown() {
        // Disposes of the subscription only if one exists and is still active. It does not restore
        // isGetCaptcha, the text or remainingSeconds.
        if (countDownSubscription != null && countDownSubscription?.isDisposed == false) {
            countDownSubscription?.dispose()
        }
    }

    /**
     * Stops any interval, reopens the captcha tap, restores the label and color, and sets the
     * counter back to 60 for the next startCountDown.
     */
    fun resetCountDown() {
        cancelCountDown()
        isGetCaptcha = true
        txtDownTimer.text = str(2131689734)
        txtDownTimer.textColor = ColorPalette.parseColor("#6981ff")
        remainingSeconds = countDownSeconds
    }
}
