/*
 * Builds the first-time password setting screen as a vertical form with a title, a hint, two
 * password rows and a confirm button. The text streams of the two rows are combined so that the
 * button can be clicked only while both rows hold non-blank text. A click passes both raw inputs
 * to the setPassword callback. Subscriptions are kept in one container, which the owner empties
 * through clearDisposable.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import app.base.ViewFactory
import app.ui.util.addTextView
import app.ui.util.str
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
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.ButtonWithBlueBg
import unnamed.ColorPalette

class FirPwdSettingLayout : ViewFactory() {

    /**
     * Holds the combineLatest subscription made by checkData and is created on first use.
     */
    private val disposableContainer by lazy { CompositeDisposable() }

    /**
     * The owner replaces this callback, and until then clicks do nothing. It receives both inputs
     * unchanged and does not compare them.
     */
    var setPassword: (first: String, second: String) -> Unit = { _, _ -> }
    private var cvSetPassword: ButtonWithBlueBg? = null
    /**
     * Both rows must be assigned before checkData runs, and the build order in createView makes
     * sure of this.
     */
    private lateinit var cvPwdFirst: PwdSettingItem
    private lateinit var cvPwdConfirm: PwdSettingItem

    // Enables the button only while both password fields contain non-blank text
    private fun checkData() {
        // combineLatest waits until each row has emitted once, then recomputes on every change in
        // either row. For example, "abc" with "  " yields false.
        val disposable = Observable
                .combineLatest(cvPwdFirst.etCenterObservable,
                        cvPwdConfirm.etCenterObservable,
                        BiFunction { pwdFirst: CharSequence, pwdConfirm: CharSequence -> pwdFirst.isNotBlank() && pwdConfirm.isNotBlank() })
                .subscribe {
                    // This uses a safe call because the subscription is made inside the button's
                    // builder, before cvSetPassword is assigned, so emissions in that window
                    // change nothing.
                    cvSetPassword?.setLoginEnable(it)
                }

        disposableContainer.add(disposable)
    }


    /**
     * clear disposes the current subscriptions but leaves the container usable, so checkData can
     * add to it again.
     */
    fun clearDisposable() = disposableContainer.clear()

    override fun createView(context: Context): View = with(context) {
        verticalLayout {
            lparams {
                width = matchParent
                height = matchParent
            }
            backgroundColor = ColorPalette.white
            addTextView(str(R.string.password_settings)) {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textSize = 20f
                textColor = ColorPalette.parseColor("#383950")
            }.lparams {
                topMargin = dip(10)
                leftMargin = dip(29)
                bottomMargin = dip(12)
            }
            addTextView(str(R.string.please_set_the_password)) {
                textSize = 13f
                textColor = ColorPalette.parseColor("#7F89A1")
            }.lparams {
                horizontalMargin = dip(29)
            }
            cvPwdFirst = customView<PwdSettingItem> {
                lparams {
                    horizontalMargin = dip(29)
                }
                setLeftTitle(str(R.string.syritra_qukeduo_pwd_setting_txt_pwd))
                setCenterHint(str(R.string.syritra_qukeduo_pwd_setting_txt_hint_pwd))
            }

            cvPwdConfirm = customView<PwdSettingItem> {
                lparams {
                    horizontalMargin = dip(29)
                }
                setLeftTitle(str(R.string.syritra_qukeduo_pwd_setting_txt_confirm_pwd))
                setCenterHint(str(R.string.syritra_qukeduo_pwd_setting_txt_hint_confirm_pwd))
            }
            cvSetPassword = customView<ButtonWithBlueBg> {
                lparams {
                    height = dip(44)
                    width = dip(292)
                    topMargin = dip(55)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                val content = str(R.string.syritra_qukeduo_common_dialog_button_confirm)
                setTxtContent(content)
                // Runs here because both rows already exist at this point.
                checkData()
                // The button starts disabled until the combined stream reports that both fields
                // are non-blank.
                setLoginEnable(false)
                setOnLoginClick {
                    setPassword(cvPwdFirst.inputContent,
                            cvPwdConfirm.inputContent)
                }
            }
        }
    }

}
