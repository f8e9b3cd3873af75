/*
 * Measures an ExpandableListView at a height that covers all its content, so nothing scrolls
 * inside it.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.View
import android.widget.ExpandableListView

class UnitExpandableListView(ctx: Context) : ExpandableListView(ctx){


    /**
     * The size fits in the 30 bits that a measure spec leaves after its mode bits.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 按全部内容测量高度，使列表完整展开
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }

}
