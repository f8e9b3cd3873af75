/*
 * Builds an update prompt as a centered dialog whose view tree is assembled in code with Anko,
 * then fills and reconfigures it from an UpdateRespond. The constructor creates the views once and
 * keeps references to the title, content, both button texts and the never-remind link. bind later
 * switches those same views between the forced and optional update layouts and sets the
 * explanation text. Tapping the never-remind link runs the replaceable onNeverRemind callback.
 */
package com.syritra.qukeduo.update.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.update.R
import com.syritra.qukeduo.update.data.UpdateRespond
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class UpdateDialog(ctx: Context) : Dialog(ctx) {
    /**
     * Resource ids given to the confirm and cancel texts in createView, so each can be found in
     * the dialog's view tree by id.
     */
    private val confirmId = R.id.versionchecklib_version_dialog_commit
    private val cancelId = R.id.versionchecklib_version_dialog_cancel

    /**
     * Assigned inside createView, which init calls, so these are set before any caller can reach
     * bind.
     */
    private lateinit var titleView: TextView
    private lateinit var txtContent: TextView
    private lateinit var txtCancel: TextView
    private lateinit var txtConfirm: TextView
    private lateinit var neverRemind: TextView

    init {
        setCanceledOnTouchOutside(false)
        setContentView(createView())
        // The attributes object is changed in place and then assigned back to the window, which is
        // what applies the wrap-content size.
        window?.attributes?.apply {
            width = wrapContent
            height = wrapContent
            window?.attributes = this
        }
        window?.setGravity(Gravity.CENTER)
        // 设置背景为透明 去掉矩形背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Defaults to doing nothing. The listener in createView reads this property at tap time, so a
     * callback assigned after construction is the one that runs. This class does not dismiss the
     * dialog on that tap.
     */
    var onNeverRemind: () -> Unit = {}

    private fun createView(): View {
        return context.run {
            verticalLayout {
                // FIT_XY stretches the header image to the full dialog width, since its params
                // start as wrap content and the width is then replaced with match parent.
                imageView(R.drawable.icon_update_bg_header) {
                    scaleType = ImageView.ScaleType.FIT_XY
                }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                }

                verticalLayout {
                    horizontalPadding = dip(19)
                    background = GradientDrawable().apply {
                        // The eight values are x/y radius pairs for top-left, top-right,
                        // bottom-right and bottom-left. Only the bottom corners get 11dp, so the
                        // panel meets the header image with a square top edge.
                        cornerRadii = floatArrayOf(
                                0f, 0f, 0f, 0f,
                                dip(11).toFloat(), dip(11).toFloat(),
                                dip(11).toFloat(), dip(11).toFloat()
                        )
                        // Two identical stops make the gradient a solid white fill.
                        colors = intArrayOf(Color.WHITE, Color.WHITE)
                    }

                    titleView = addText(str(R.string.syritra_qukeduo_update_title)) {
                        textSize = 16f
                        setTextColor(Color.parseColor("#333339"))
                    }
                    txtContent = addText {
                        textSize = 14f
                        setTextColor(Color.parseColor("#747474"))
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            topMargin = dip(18)
                        }
                    }

                    // Cancel and confirm sit side by side in a row centered in the panel, 10dp
                    // apart through the cancel text's right margin.
                    linearLayout {
                        txtCancel = addText(str(R.string.syritra_qukeduo_update_cancel)) {
                            id = cancelId
                            textSize = 14f
                            setTextColor(Color.parseColor("#6b83ff"))
                            verticalPadding = dip(9)
                            horizontalPadding = dip(25)

                            backgroundDrawable = GradientDrawable().apply {
                                cornerRadius = dip(19).toFloat()
                                setStroke(dip(0.5f), Color.parseColor("#d8d8d8"))
                            }
                        }.apply {
                            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                rightMargin = dip(10)
                            }
                        }

                        txtConfirm = addText(str(R.string.syritra_qukeduo_update_confirm)) {
                            id = confirmId
                            textSize = 14f
                            setTextColor(Color.WHITE)
                            verticalPadding = dip(9)
                            horizontalPadding = dip(25)

                            backgroundDrawable = createGradientDrawable(listOf(Color.parseColor("#6981ff"), Color.parseColor("#6981ff")), dip(19))
                        }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                        topMargin = dip(26)
                        bottomMargin = dip(30)
                    }

                    neverRemind = addText(str(R.string.syritra_qukeduo_update_never_remind)) {
                        textSize = 13f
                        setTextColor(Color.parseColor("#bdbdbd"))
                        // Assigning flags replaces any existing paint flags, so anti-aliasing is
                        // listed again beside underline.
                        paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        setOnClickListener {
                            onNeverRemind()
                        }
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            bottomMargin = dip(11)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                }
            }
        }
    }

    /**
     * A null respond leaves the dialog untouched. Each branch sets every toggled property, so
     * calling bind again switches the same instance between layouts. For example, forceUpdate true
     * hides cancel and never-remind and widens confirm to 73dp side padding. False restores 25dp
     * and shows cancel, and it shows never-remind only when neverRemindVisible is true.
     */
    fun bind(respond: UpdateRespond?) {
        respond?.apply {
            if (forceUpdate) {
                txtCancel.makeGone()
                // the confirm button stands alone and gets wider
                txtConfirm.horizontalPadding = context.dip(73)
                neverRemind.makeGone()
                // Outside touches are already ignored from init, and this also stops the back key
                // from cancelling.
                setCancelable(false)
            } else {
                txtCancel.makeVisible()
                txtConfirm.horizontalPadding = context.dip(25)
                setCancelable(true)
                if (neverRemindVisible) {
                    neverRemind.makeVisible()
                } else {
                    neverRemind.makeGone()
                }
            }
            txtContent.text = updateExplain
        }
    }
}
