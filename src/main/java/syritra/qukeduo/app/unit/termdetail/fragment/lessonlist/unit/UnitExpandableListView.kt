/*
 * An ExpandableListView, built only from a context, that changes nothing but how its height is
 * measured.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.View
import android.widget.ExpandableListView

class UnitExpandableListView : ExpandableListView {

    constructor(ctx: Context) : super(ctx)

    /**
     * 这个 onMeasure 方法是主要的，重写它以让 ExpandableListView 能嵌套到 ScrollView 里使用，
     * 以下代码的含义是让 ExpandableListView 能自适应子控件的大小，不写这些的话，默认只能显示一个分组与孩子。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 keeps the size inside the bits a MeasureSpec keeps for size, since
        // the top two hold the mode; AT_MOST lets the list take as much height as its rows need.
        val heightSpecified = View.MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, heightSpecified)
    }

}
