/*
 * Builds a horizontal row of three tappable filter options, each an icon and a label. Selection
 * state lives in courseConditions, keyed by option position, while imgCourses holds the icons in
 * the same order. Taps and bindData both route through selectPosition, which rewrites the map,
 * redraws every icon and then notifies the listener. The listener fires only when a tap changes
 * the selection. Construction selects the first option without notifying anyone.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import android.content.Context
import android.view.Gravity
import android.widget.ImageView

import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

import p.b.a.l_2
import p.b.a.m_2
import p.b.a.n_2
import p.b.a.p_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView

import unnamed.ColorPalette

class AllCourseFilterItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Icons are appended in layout order, so index 0, 1 and 2 line up with the positions the click
     * listeners pass to selectPosition.
     */
    val imgCourses = mutableListOf<ImageView>()
    /**
     * Called only from taps, because those pass anim = true, and only when the tapped option
     * differs from the previous one.
     */
    var onFilterSelectListener: OnFilterSelectListener? = null

    interface OnFilterSelectListener {
        fun onSelected(previousFilter: Int, currentFilter: Int)
    }

    /**
     * Starts empty and only gains keys through selectPosition. After each call, exactly one key
     * maps to true.
     */
    val courseConditions: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Non-Int data is ignored. An Int is applied without notifying the listener.
     */
    override fun bindData(data: Any) {
        if (data is Int) {
            selectPosition(position = data, anim = false)
        }
    }

    init {
        frameLayout {
            linearLayout {
                linearLayout {
                    setOnClickListener { selectPosition(position = 0, anim = true) }
                    gravity = Gravity.CENTER_VERTICAL
                    imgCourses.add(imageView {
                        setImageResource(R.mipmap.check_yellow)
                    }.lparams(n_2.a(context, 14), n_2.a(context, 14)) {
                        rightMargin = n_2.a(context, 2)
                    })
                    textView {
                        text = "全部课程"
                        p_2.b(this, ColorPalette.parseColor("#333339"))
                        textSize = 11f
                    }
                }.lparams(l_2.b(), n_2.a(context, 16)).lparams {
                    rightMargin = n_2.a(context, 19)
                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    setOnClickListener { selectPosition(position = 1, anim = true) }
                    imgCourses.add(imageView {
                        setImageResource(R.mipmap.check_yellow)
                    }.lparams(n_2.a(context, 14), n_2.a(context, 14)) {
                        rightMargin = n_2.a(context, 2)
                    })
                    textView {
                        text = "免费课程"
                        p_2.b(this, ColorPalette.parseColor("#333339"))
                        textSize = 11f
                    }
                }.lparams(l_2.b(), n_2.a(context, 16)).lparams {
                    rightMargin = n_2.a(context, 19)
                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    setOnClickListener { selectPosition(position = 2, anim = true) }
                    imgCourses.add(imageView {
                        setImageResource(R.mipmap.check_yellow)
                    }.lparams(n_2.a(context, 14), n_2.a(context, 14)) {
                        rightMargin = n_2.a(context, 2)
                    })
                    textView {
                        text = "付费课程"
                        p_2.b(this, ColorPalette.parseColor("#333339"))
                        textSize = 11f
                    }
                }.lparams(l_2.b(), n_2.a(context, 16)).lparams {
                    rightMargin = n_2.a(context, 19)
                }
            }.lparams(l_2.a(), l_2.b()) {
                topMargin = n_2.a(context, 15)
                leftMargin = n_2.a(context, 30)
                m_2.a(this@frameLayout, n_2.a(context, 10))
            }
        }

        // The map is still empty here, so this marks option 0 as selected and its icon as checked.
        // The other two icons get the unchecked image.
        selectPosition(0, false)
    }

    fun selectPosition(position: Int, anim: Boolean) {
        // Stays -1 when nothing was selected yet, as on the first call from init.
        var lastSelect = -1
        courseConditions.forEach {
            if (it.value) lastSelect = it.key
        }

        // The new key is added before the loop so the loop sees it. Writing values for existing
        // keys inside forEach changes no keys.
        courseConditions[position] = true
        courseConditions.forEach {
            courseConditions[it.key] = it.key == position
        }

        imgCourses.forEach {
            // A position with no map entry yields null and is drawn as unchecked.
            val key = imgCourses.indexOf(it)
            if (courseConditions[key] == true) {
                it.setImageResource(R.mipmap.check_yellow)
            } else {
                it.setImageResource(R.mipmap.check_yellow_null)
            }
        }

        // Example: option 0 is selected and the user taps option 1. lastSelect is 0, so
        // onSelected(0, 1) fires. Tapping option 0 again fires nothing.
        if (lastSelect != position && anim) onFilterSelectListener?.onSelected(lastSelect, position)
    }

}
