/*
 * Builds one labeled input row in code with Anko: a fixed-width title, a single-line password
 * field that fills the remaining width, an optional eye checkbox, and a 1dp divider below. The
 * views are created in init and kept in lateinit fields, and the public setters write straight to
 * those views. Callers read the text through inputContent or watch it through etCenterObservable,
 * where each read builds a new shared RxBinding text-change stream. Checked changes of the eye
 * checkbox are passed on to onCheckedChange.
 */
package com.syritra.qukeduo.login.pwdsetting

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.login.R
import io.reactivex.Observable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.view
import unnamed.ThemeColors

class PwdSettingItem(ctx: Context) : FrameLayout(ctx) {

    /**
     * A generated id, so the divider can be anchored below the row container in the
     * RelativeLayout.
     */
    private val containerId = View.generateViewId()

    private lateinit var txtLeftTitle: TextView
    private lateinit var etCenterInput: EditText
    private lateinit var cbEye: CheckBox

    /**
     * 左侧title
     */
    var leftTitle = ""
        set(value) {
            // Default values given at declaration skip the setters, so the lateinit views are only
            // touched when a caller sets these properties after construction.
            field = value
            txtLeftTitle.text = value
        }
    /**
     * 左侧title宽度
     */
    var leftTextViewWidth = dip(78)
        set(value) {
            field = value
            // The layoutParams are assigned again, not only changed in place, so the title is
            // measured anew. The default dip(78) matches the width given in init.
            txtLeftTitle.layoutParams = (txtLeftTitle.layoutParams as ViewGroup.LayoutParams).apply {
                width = value
            }
        }
    /**
     * 中间提示
     */
    var centerHint = ""
        set(value) {
            field = value
            etCenterInput.hint = value
        }
    /**
     * 是否显示眼睛
     */

    var eyeVisible: Boolean = false
        set(value) {
            field = value
            // GONE rather than INVISIBLE frees the space, so the weighted input widens to fill it.
            cbEye.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * 眼睛监听
     */
    var onCheckedChange: (CompoundButton, Boolean) -> Unit = { _, _ -> }

    /**
     * Lazy, so it is first read when the checkbox is built in init. The checked state shows the
     * eye-on icon and the unchecked state the eye-off icon.
     */
    private val eyeDrawable: StateListDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_login_pwd_eye_on))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.icon_login_pwd_eye_off))
        }
    }

    init {
        relativeLayout {
            linearLayout {
                id = containerId
                txtLeftTitle = addText {
                    // 左侧title样式
                    textSize = 15f
                    setTextColor(ThemeColors.parseColor("#333339"))
                }.lparams {
                    width = dip(78)
                    gravity = Gravity.BOTTOM
                }
                etCenterInput = editText {
                    hintTextColor = ThemeColors.parseColor("#D8D8D8")
                    textSize = 14F
                    setTextColor(ThemeColors.parseColor("#333339"))
                    //去除默认样式
                    background = null
                    singleLine = true
                    //输入类型为密码
                    inputType = 129

                }.lparams {
                    // Zero width with weight 1 gives the input all the width left after the 78dp
                    // title and the checkbox.
                    width = 0
                    weight = 1f
                    gravity = Gravity.BOTTOM
                }

                cbEye = checkBox {
                    //默认隐藏
                    makeGone()
                    // 去除默认背景
                    background = null
                    padding = dip(6)
                    isChecked = false
                    buttonDrawable = eyeDrawable
                    // The listener reads the property on each event, so assigning onCheckedChange
                    // later still takes effect.
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        onCheckedChange(buttonView, isChecked)
                    }
                }.lparams {
                    gravity = Gravity.BOTTOM
                }
            }.lparams {
                width = matchParent
                // The row height is fixed at 57dp, and the children use bottom gravity so they sit
                // on its lower edge.
                height = dip(57)
                leftMargin = dip(6)
            }
            // 分割线
            view {
                backgroundColor = ThemeColors.getLightGray()
            }.lparams {
                // Puts the divider under the container found by containerId, with a 16dp gap.
                addRule(RelativeLayout.BELOW, containerId)
                topMargin = dip(16)
                height = dip(1)
                width = matchParent
            }
        }
    }

    val inputContent: String
        get() = etCenterInput.text.toString()

    /**
     * Replaces the password input type set in init, and the caller must supply the full set of
     * flags.
     */
    fun setInputType(type: Int) {
        etCenterInput.inputType = type
    }

    /**
     * 获取输入的改变事件
     */
    val etCenterObservable: Observable<CharSequence>
        get() = RxTextView.textChanges(etCenterInput).share()

}
