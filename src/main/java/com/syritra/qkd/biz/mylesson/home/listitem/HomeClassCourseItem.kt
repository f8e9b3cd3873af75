/*
 * Renders one course card in the home list: a title row, a line with the learning period and
 * lesson count, and a horizontal strip of staff avatars. A lazily built SuperAdapter feeds the
 * avatar strip; every row is a HomeClassAvatarListItem bound through bindData. bindData fills all
 * three parts from a HomeClassCourseRespond, or blanks them for any other data, so a recycled card
 * does not keep the previous course's text.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.home.view.HomeClassCourseTitleView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class HomeClassCourseItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Declared before init so the lazy delegate exists when init assigns it to the RecyclerView,
     * which is the first access and builds it; Kotlin runs property initializers and init blocks
     * in source order.
     */
    val listAdapter by lazy {
        SuperAdapter(ArrayList<Any>(), object : ItemViewFactory {
            // viewType is ignored, so every row uses the same avatar item view.
            override fun getLayoutView(viewType: Int): View {
                return HomeClassAvatarListItem(context)
            }
        }).apply {
            setItemBinder { holder, _, _, data ->
                (holder.itemView as BaseItemView<Any>).bindData(data)
            }
            setItemClickListener { view: View, _, _ -> }
        }
    }

    lateinit var homeClassCourseTitleView: HomeClassCourseTitleView
    lateinit var viewTime: TextView
    lateinit var avatarList: RecyclerView

    init {
        verticalLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = dip(1)
                bottomMargin = dip(1)
                leftMargin = dip(8)
                rightMargin = dip(8)
            }
            backgroundResource = R.drawable.icon_list_item_card_bg
            topPadding = dip(24)
            bottomPadding = dip(24)
            leftPadding = dip(15)
            rightPadding = dip(15)
            homeClassCourseTitleView = customView<HomeClassCourseTitleView> {
            }.lparams(matchParent, wrapContent)
            viewTime = textView {
                includeFontPadding = false
                textSize = 12f
                textColor = ColorPalette.parseColor("#ff7f89a1")
            }.lparams {
                topMargin = dip(6)
            }
            frameLayout {
                avatarList = recyclerView {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    setHasFixedSize(false)
                    adapter = listAdapter
                }.lparams(matchParent, matchParent)
                // A 15dp overlay that fades from transparent to ColorPalette.lightGray at the
                // right edge of the 30dp strip. It is added after the list in the FrameLayout, so
                // it is drawn on top of it.
                view {
                    backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.TRANSPARENT, ColorPalette.lightGray))
                }.lparams(dip(15), matchParent) {
                    gravity = Gravity.RIGHT
                }
            }.lparams(matchParent, dip(30)) {
                topMargin = dip(19)
            }
        }
    }


    override fun bindData(data: Any) {
        if (data is HomeClassCourseRespond) {
            homeClassCourseTitleView.bind(data.subject?.title, data.title)
            // Cleared first because the later append adds to whatever text is already there;
            // without this, a recycled card would pile up lesson counts.
            viewTime.text = ""
            data.learningPeriod?.let {
                viewTime.text = LessonUtils.formatFeaturedTime(it.beginTime, it.endTime)
            }
            // Appended after the optional period, so with no learningPeriod and a lessonCount of 3
            // the text is " 3节", with a leading space.
            viewTime.append(" ${data.lessonCount}节")
            // Only a non-empty staff list reaches the adapter. Otherwise the strip is hidden, and
            // the adapter keeps its old rows without showing them.
            if (data.staffList.isNullOrEmpty()) {
                avatarList.visibility = View.GONE
            } else {
                avatarList.visibility = View.VISIBLE
                listAdapter.setData(data.staffList)
            }
        } else {
            // Blanks all three parts for unexpected data so nothing from a previously bound course
            // stays visible.
            homeClassCourseTitleView.bind("", "")
            viewTime.text = ""
            avatarList.visibility = View.GONE
        }

    }
}
