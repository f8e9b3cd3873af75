/*
 * Builds a password entry row with a fixed-width title on the left, a single-line masked text
 * field filling the remaining width, and a hidden eye checkbox. A 1dp gray divider sits 16dp below
 * the row. The init block creates the child views and assigns them to the lateinit fields. Each
 * property setter writes its value straight into one of those views. The eye checkbox only reports
 * its state through onCheckedChange, so showing or masking the text is left to the caller, for
 * example through setInputType.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.util.addTextView
import app.ui.util.setGone

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R

import unnamed.ColorPalette

class PwdSettingItem(ctx: Context) :FrameLayout(ctx) {

    val containerId = View.generateViewId()


    /**
     * Checked shows the open-eye icon and unchecked shows the closed one; lazy defers the lookup
     * until init hands it to the checkbox, when context is already set.
     */
    private val eyeDrawable by lazy {
        val sld = StateListDrawable()
        sld.addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.mipmap.icon_eye_open))
        sld.addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.mipmap.icon_eye_close))
        sld
    }

    /**
     * Gets every check change of the eye box; the default does nothing, so toggling the eye has no
     * effect until a handler is assigned.
     */
    var onCheckedChange: (CompoundButton, Boolean) -> Unit = { _, _ -> }

    init {
        relativeLayout {
            linearLayout{
                id = containerId
                txtLeftTitle = addTextView {
                    textSize = 15F
                    textColor = ColorPalette.instance.parseColor("#333339")
                }.lparams(width = dip(78), height = wrapContent) {
                    gravity = Gravity.BOTTOM
                }
                etCenterInput = editText {
                    hintTextColor = ColorPalette.instance.parseColor("#D8D8D8") //提示文字颜色
                    textSize = 14F //输入文字大小
                    textColor = ColorPalette.instance.parseColor("#333339")  //输入文字颜色
                    background = null //背景设为空
                    singleLine = true
                    // The text class combined with the password variation masks the typed
                    // characters from the start.
                    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or
                            InputType.TYPE_CLASS_TEXT  //英文和数字都能输入
                }.lparams(width = 0, height = wrapContent, weight = 1f) {
                    gravity = Gravity.BOTTOM
                }

                cbEye = checkBox {
                    // Starts hidden; eyeVisible has to be set to true to show it.
                    setGone()
                    background = null
                    padding = dip(6)
                    isChecked = false
                    buttonDrawable = eyeDrawable
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        onCheckedChange(buttonView, isChecked)
                    }
                }.lparams{
                    gravity = Gravity.BOTTOM
                }
            }.lparams(width = matchParent, height = dip(57)){
                leftMargin = dip(6)
            }

            view {
                backgroundColor = ColorPalette.instance.getPaleGray()
            }.lparams(width = matchParent, height = matchParent) {
                // The height starts as matchParent, and this block replaces it with 1dp, so the
                // divider is a thin line placed under the row.
                below(containerId)
                topMargin = dip(16)
                height = dip(1)
            }
        }
    }


    //切换眼睛是否显示
    var eyeVisible: Boolean = false
        set(value) {
            // The initializer sets the backing field without running this setter, so the declared
            // false never touches the checkbox, which stays gone from init.
            field = value
            cbEye.visibility = if (value) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    var leftTitle = ""
        set(value) {
            field = value
            txtLeftTitle.text = value
        }

    var centerHint = ""
        set(value) {
            field = value
            etCenterInput.hint = value
        }

    //设置左边宽度
    var leftTextViewWidth = dip(78)
        set(value) {
            field = value
            // Reassigning the changed params makes the title request a new layout; the default
            // dip(78) matches the width set in init.
            val lp = txtLeftTitle.layoutParams as ViewGroup.LayoutParams
            lp.width = value
            txtLeftTitle.layoutParams = lp

        }

    //中心输入框
    lateinit var etCenterInput: EditText
    //注册监听
    val etCenterObservable:Observable<CharSequence>
    get()= RxTextView.textChanges(etCenterInput).share()

    //获取输入的内容
    val inputContent:String
    get() = etCenterInput.text.toString()

    //左边标题
    private lateinit var txtLeftTitle: TextView
    //右边的吧眼睛
    private lateinit var cbEye: CheckBox

    //设置输入内容的类型
    fun setInputType(type:Int){
        // Replaces the password mask set in init; a type without the password variation shows the
        // text.
        etCenterInput.inputType = type
    }

}
