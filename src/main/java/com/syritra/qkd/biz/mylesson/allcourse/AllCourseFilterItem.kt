/*
 * A row of three filters (全部课程, 免费课程, 付费课程) that keeps exactly one filter marked as selected. Each
 * click handler, the default selection in init, and bindData all go through selectFilter.
 * selectFilter updates the courseConditions map and then swaps each icon between its active and
 * inactive image. Only clicks that change the selection notify onFilterSelectListener; selections
 * made by code never do.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class AllCourseFilterItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Callback for a filter change made by the user, receiving the previous and the new filter
     * index.
     */
    interface FilterSelectListener {
        fun onFilterSelected(oldIndex: Int, newIndex: Int)
    }

    var onFilterSelectListener: FilterSelectListener? = null

    /**
     * Icons are added in the order 0, 1, 2, so an icon's position in this list is the
     * courseConditions key checked for it.
     */
    val imgCourses = mutableListOf<ImageView>()

    //数字位置，0:全部课程，1:免费课程，2:付费课程
    val courseConditions = mutableMapOf<Int, Boolean>()

    init {
        frameLayout {
            //水平排列
            linearLayout {
                //全部课程
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    setOnClickListener {
                        // Passing true for userClick is what lets a click reach the listener.
                        selectFilter(0, true)
                    }

                    imgCourses.add(imageView(R.mipmap.icon_all_course_filter_active).lparams(dip(14), dip(14)) {
                        rightMargin = dip(2)
                    })

                    textView("全部课程"){
                        textSize = 11f
                        textColor = ColorPalette.parseColor("#333339")
                    }
                }.lparams(wrapContent, dip(16)).lparams {
                    rightMargin = dip(19)
                }
                //免费课程
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    setOnClickListener {
                        selectFilter(1, true)
                    }

                    imgCourses.add(imageView(R.mipmap.icon_all_course_filter_active).lparams(dip(14), dip(14)) {
                        rightMargin = dip(2)
                    })

                    textView("免费课程"){
                        textSize = 11f
                        textColor = ColorPalette.parseColor("#333339")
                    }

                }.lparams(wrapContent, dip(16)).lparams {
                    rightMargin = dip(19)
                }

                //付费课程
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    setOnClickListener {
                        selectFilter(2, true)
                    }

                    imgCourses.add(imageView(R.mipmap.icon_all_course_filter_active).lparams(dip(14), dip(14)) {
                        rightMargin = dip(2)
                    })

                    textView("付费课程"){
                        textSize = 11f
                        textColor = ColorPalette.parseColor("#333339")
                    }
                }.lparams(wrapContent, dip(16)).lparams {
                    rightMargin = dip(19)
                }

            }.lparams(matchParent, wrapContent) {
                topMargin = dip(15)
                leftMargin = dip(30)
                bottomPadding = dip(10)
            }


        }

        //默认选择
        selectFilter(0, false)
    }

    /**
     * Only Int data is acted on and any other type is ignored; userClick false means binding never
     * fires the listener.
     */
    override fun bindData(data: Any) {
        when (data) {
            is Int -> {
                selectFilter(data, false)
            }
        }
    }

    /**
     * Example: with 0 selected, a click on 2 records oldSelect=0, adds 2→true, then rewrites the
     * map to {0:false, 2:true}. Icons 0 and 1 become inactive, icon 2 becomes active, and the
     * listener gets (0, 2). Clicking 2 again gives oldSelect == index, so there is no callback.
     */
    fun selectFilter(index:Int, userClick: Boolean)
    {
        //获取原来为true的key
        var oldSelect = -1
        // If several keys were true, the last one iterated would win; after init there is only
        // ever one.
        for ((key, value) in courseConditions) {
            if (value) {
                oldSelect = key
            }
        }
        //新的选择
        courseConditions[index] = true

        //清空为false
        for (entry in courseConditions) {
            // Only values of existing keys are changed here, so the map's set of keys stays the
            // same during this loop.
            courseConditions[entry.key] = entry.key == index
        }

        imgCourses.forEach {
            val idx = imgCourses.indexOf(it)
            // Comparing with true treats a missing key (null) as unselected, for example filter 1
            // before it has ever been chosen.
            if (courseConditions[idx] == true) {
                it.setImageResource(R.mipmap.icon_all_course_filter_active)
            } else {
                it.setImageResource(R.mipmap.icon_all_course_filter_negtive)
            }
        }
        if (oldSelect != index && userClick) {
            //发生改变, 且, 手动点击触发
            onFilterSelectListener?.onFilterSelected(oldSelect, index)
        }

    }

}
