/*
 * Builds, with Anko, a full-width translucent panel for the background-play setting: a label with
 * a checkbox on its right and a smaller tip line below. The checkbox mirrors playInBackground and
 * reports each change through onToggle, and tapping the panel hides it. createView must run before
 * the checkbox and its icon exist, because both depend on the context that createView stores.
 */
package com.syritra.qukeduo.basebusiness.customview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 播放的popup弹窗
 */
class BackgroundPlayPopup : ViewCreator() {

    /**
     * Before createView has run there is no checkbox, so only the field is kept and the caught
     * exception is printed; the checkbox picks the value up when it is built. Once the checkbox
     * exists, a changed value flips it and so also fires onToggle through its change listener.
     */
    var playInBackground: Boolean = true
        set(value) {
            field = value
            try {
                cbPlay.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }

    private lateinit var context: Context

    /**
     * Receives the new checked state, both for user taps and for changes made through
     * playInBackground.
     */
    var onToggle: (Boolean) -> Unit = {}

    private lateinit var cbPlay: CheckBox

    override fun createView(context: Context): View {
        this.context = context

        return context.relativeLayout {
            // A tap on the panel outside the checkbox hides the whole popup.
            setOnClickListener {
                this@relativeLayout.makeGone()
            }
            backgroundDrawable = GradientDrawable().apply {
                backgroundColors(listOf("#000000", "#000000"), 0.6f)
            }
            layoutParams =
                RelativeLayout.LayoutParams(
                    wrapContent, wrapContent
                ).apply {
                    width = matchParent
                    // Scales a height of 210 on a 375-wide layout to the real screen width; for
                    // example, a width of 750 gives 420.
                    height =
                            210 * screenWidth / 375
                }
            verticalLayout {
                relativeLayout {
                    addText(
                        str(R.string.syritra_qukeduo_player_pop_text_play_in_background)
                    ) {
                        textColor = ColorPalette.white
                        textSize = 15f
                    }
                    cbPlay = checkBox {
                        padding = dip(3)
                        isChecked = playInBackground
                        buttonDrawable = chatDrawable
                        setOnCheckedChangeListener { _, isChecked ->
                            onToggle(isChecked)
                        }
                    }.lparams {
                        alignParentRight()
                    }
                }
                addText(
                    str(R.string.syritra_qukeduo_player_pop_tips_play_in_background)
                ) {
                    textColor = ColorPalette.parseColor("#d8d8d8")

                    textSize = 12f
                }.lparams {
                    topMargin = dip(4)
                }
            }.lparams {
                centerInParent()
            }
        }
    }

    /**
     * The checked state shows the not-banned icon and the unchecked state shows the banned one.
     * Because it is lazy, it is first built inside createView from the stored context, and later
     * createView calls reuse that same instance.
     */
    private val chatDrawable by lazy {
        val drawable = StateListDrawable()
        drawable.addState(
            intArrayOf(android.R.attr.state_checked),
            ContextCompat.getDrawable(context, R.drawable.icon_player_chat_not_banned)
        )
        drawable.addState(
            intArrayOf(-android.R.attr.state_checked),
            ContextCompat.getDrawable(context, R.drawable.icon_player_chat_banned)
        )
        drawable
    }
}
