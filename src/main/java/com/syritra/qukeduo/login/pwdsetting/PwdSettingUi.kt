/*
 * Builds the password-setting screen with Anko: a title, a tip, two password input items and a
 * confirm button. The button starts disabled and follows a combineLatest subscription over both
 * inputs' text streams, which enables it only while both hold non-blank text. A click passes both
 * inputs to onLoginCallback, which does nothing until the owner assigns it. dispose() clears the
 * subscription's container and ends these updates.
 */
package com.syritra.qukeduo.login.pwdsetting

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.login.R
import com.syritra.qukeduo.view.ButtonWithBlueBg
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import unnamed.ThemeColors

class PwdSettingUi : ViewCreator() {

    private lateinit var cvPwdFirst: PwdSettingItem
    private lateinit var cvPwdConfirm: PwdSettingItem
    private var loginButton: ButtonWithBlueBg? = null
    /**
     * Created on first use by DisposableFactory. clear() disposes its contents, but the container
     * can still accept later additions.
     */
    private val disposableContainer by lazy(DisposableFactory)

    /**
     * Receives (first password, confirmation) when the confirm button is clicked. The no-op
     * default means clicks before assignment are ignored.
     */
    var onLoginCallback: (String, String) -> Unit = NoOpResultCallback

    override fun createView(context: Context): View {
        return context.verticalLayout {
            lparams(matchParent, matchParent)
            backgroundColor = ThemeColors.getWhite()
            addText(str(R.string.syritra_qukeduo_pwd_setting_title_setting_pwd), TitleStyle).lparams {
                topMargin = dip(10)
                leftMargin = dip(29)
                bottomMargin = dip(12)
            }
            addText(str(R.string.syritra_qukeduo_pwd_setting_txt_tips), TipsStyle).lparams {
                horizontalMargin = dip(29)
            }
            cvPwdFirst = customView<PwdSettingItem> {
                lparams {
                    horizontalMargin = dip(29)
                }
                leftTitle = str(R.string.syritra_qukeduo_pwd_setting_txt_pwd)
                centerHint = str(R.string.syritra_qukeduo_pwd_setting_txt_hint_pwd)
            }
            cvPwdConfirm = customView<PwdSettingItem> {
                lparams {
                    horizontalMargin = dip(29)
                }
                leftTitle = str(R.string.syritra_qukeduo_pwd_setting_txt_confirm_pwd)
                centerHint = str(R.string.syritra_qukeduo_pwd_setting_txt_hint_confirm_pwd)
            }
            loginButton = customView<ButtonWithBlueBg> {
                lparams {
                    height = dip(44)
                    width = dip(292)
                    topMargin = dip(55)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                txtContent = str(R.string.syritra_qukeduo_common_dialog_button_confirm)
                // Must run after both items exist, because it reads their lateinit fields.
                // loginButton is still null inside this block, so any value emitted during this
                // call is dropped by the safe call.
                bindPasswordValidation()
                // Stays false until combineLatest has a value from each field, which it needs
                // before its first emission.
                loginEnable = false
                // Reads both inputs at click time, not when the layout is built.
                onLoginClick = { onLoginCallback(cvPwdFirst.inputContent, cvPwdConfirm.inputContent) }
            }
        }
    }

    // Enables the confirm button only while both password fields hold non-blank text.
    private fun bindPasswordValidation() {
        // After the first value from each field, every change in either field re-runs
        // PwdFilledCheck with the latest pair. For example, "abc" with "  " gives false.
        disposableContainer.add(Observable.combineLatest(cvPwdFirst.etCenterObservable, cvPwdConfirm.etCenterObservable, PwdFilledCheck)
                .subscribe { loginButton?.loginEnable = it })
    }

    fun dispose() = disposableContainer.clear()

    object PwdFilledCheck : BiFunction<CharSequence, CharSequence, Boolean> {
        override fun apply(pwdFirst: CharSequence, pwdConfirm: CharSequence): Boolean {
            return isBothFilled(pwdFirst, pwdConfirm)
        }

        // Checks only that each value is non-blank. "  " counts as empty, while "a" and "b" pass
        // without being compared.
        private fun isBothFilled(pwdFirst: CharSequence, pwdConfirm: CharSequence) = pwdFirst.isNotBlank() && pwdConfirm.isNotBlank()
    }

    /**
     * addText applies this to the title TextView: bold, 20sp, dark text.
     */
    object TitleStyle : (TextView) -> Unit {
        override fun invoke(textView: TextView) {
            textView.apply {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textSize = 20f
                textColor = ThemeColors.parseColor("#383950")
            }
        }
    }

    object TipsStyle : (TextView) -> Unit {
        override fun invoke(textView: TextView) {
            textView.apply {
                textSize = 13f
                textColor = ThemeColors.parseColor("#7F89A1")
            }
        }
    }

    /**
     * An object implementing () -> CompositeDisposable can be passed straight to lazy as its
     * initializer.
     */
    object DisposableFactory : () -> CompositeDisposable {
        override fun invoke(): CompositeDisposable {
            return CompositeDisposable()
        }
    }

    object NoOpResultCallback : (String, String) -> Unit {
        override fun invoke(p1: String, p2: String) {
        }
    }
}
