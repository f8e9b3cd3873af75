/*
 * Builds a dimmed overlay panel holding a label, a checkbox with custom checked and unchecked
 * icons, and a smaller hint line. The panel fills the parent's width, and its height is 210/375 of
 * the screen width. Tapping anywhere on the panel hides it. The isChecked property holds the
 * wanted state, and its setter copies it onto the checkbox once the checkbox exists. User toggles
 * are passed out only through cbPlayInBgChange and never written back into isChecked.
 */
package syritra.qukeduo.app.unit.player

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.base.ViewFactory
import common.lib.app.util.addTextView
import common.lib.app.util.getScreenWidth2
import common.lib.app.util.getString
import common.lib.app.util.setBackgroundColors
import common.lib.app.util.setGone
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class PlayInBgView : ViewFactory() {

    private val chatDrawable by lazy {
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.ic_play_background_select))
            addState(intArrayOf(-android.R.attr.state_checked), ContextCompat.getDrawable(context, R.drawable.ic_play_background_unselect))
        }
    }

    var isChecked = true
        set(value) {
            field = value
            // The check box only exists once createView has run
            try {
                // CompoundButton fires its listener only when the state really changes, so a
                // differing value here also calls cbPlayInBgChange.
                cbPlay.isChecked = value
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }

    private lateinit var cbPlay: CheckBox
    var cbPlayInBgChange : (Boolean)->Unit = {}

    private lateinit var context : Context

    override fun createView(context: Context): View {
        // Must come before chatDrawable is first read, or the lazy block would hit an
        // uninitialized context.
        this.context = context
        val _root = with(context) {        relativeLayout {
            setOnClickListener { setGone(this) }
            backgroundDrawable = GradientDrawable().apply {
                setBackgroundColors(this, listOf("#000000", "#000000"), 0.6f)
            }
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                // With a screen width of 1080, this is 1080*210 = 226800, and 226800/375 = 604
                // after integer division.
                height = getScreenWidth2().times(210).div(375)
            }
            verticalLayout {
                relativeLayout {
                    addTextView(getString(R.string.background_player_playInBg)) {
                        textColor = ColorPalette.white
                        textSize = 15f
                    }
                    cbPlay = checkBox {
                        setPadding(dip(3), dip(3), dip(3), dip(3))
                        // The qualifier is needed because a bare isChecked inside this block
                        // refers to the CheckBox's own property.
                        isChecked = this@PlayInBgView.isChecked
                        buttonDrawable = chatDrawable
                        // The lambda's isChecked shadows both properties and is the box's new
                        // state.
                        setOnCheckedChangeListener { _, isChecked ->
                            cbPlayInBgChange(isChecked)
                        }
                    }.lparams {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }

                addTextView(getString(R.string.background_player_playInBg_hint)) {
                    textColor = ColorPalette.parseColor("#d8d8d8")
                    textSize = 12f
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(4)
                }

            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        }
        return _root

    }
}
