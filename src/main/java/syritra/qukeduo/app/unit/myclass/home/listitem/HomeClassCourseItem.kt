/*
 * Renders one course card in the class home list: a title row, a line of time and lesson count,
 * and a horizontally scrolling strip of avatars. The constructor builds the whole view tree once
 * and keeps the title view, the time text and the avatar list in lateinit fields. bindData fills
 * those fields from a HomeClassCourseRespond each time the item is bound. The staff list goes to a
 * nested SuperAdapter, which binds each entry into its own avatar item.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseRespond
import syritra.qukeduo.app.unit.myclass.home.view.HomeClassCourseTitleView

import tools.android.app.adapter.ItemViewFactory
import app.learn.progress.HomeClassHelper
import unnamed.ColorPalette

class HomeClassCourseItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Created lazily, the first time init assigns it to the RecyclerView, so one adapter serves
     * the card for its whole life and setData only swaps its contents.
     */
    val listAdapter: SuperAdapter<Any> by lazy {
        SuperAdapter<Any>(
                mutableListOf(),
                object : ItemViewFactory {
                    override fun getLayoutView(viewType: Int) = HomeClassAvatarListItem(context)
                }
        ).also {
            // The cast works because the factory above only ever creates HomeClassAvatarListItem
            // views, so a change to that factory must keep returning a BaseItemView.
            it.setItemBinder { holder, _, _, data ->
                (holder.itemView as BaseItemView<Any>).bindData(data)
            }
            it.setOnItemClickListener { _, _, _ -> }
        }
    }
    lateinit var homeClassCourseTitleView: HomeClassCourseTitleView
    lateinit var viewTime: TextView
    lateinit var avatarList: RecyclerView

    init {
        verticalLayout {
            // RelativeLayout params, so the card assumes a RelativeLayout parent; the 8dp side
            // margins inset it from the screen edges.
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).also {
                it.topMargin = dip(1)
                it.bottomMargin = dip(1)
                it.leftMargin = dip(8)
                it.rightMargin = dip(8)
            }
            backgroundResource = R.drawable.shape_white_light_radius7

            topPadding = dip(24)
            bottomPadding = dip(24)
            leftPadding = dip(15)
            rightPadding = dip(15)

            homeClassCourseTitleView = customView<HomeClassCourseTitleView> {}.lparams(
                    width = matchParent,
                    height = wrapContent
            )

            viewTime = textView {
                includeFontPadding = false
                textSize = 12f
                textColor = ColorPalette.parseColor("#ff7f89a1")
            }.lparams { topMargin = dip(6) }

            // Fixed at 30dp high; the list and the fade overlay are stacked in the same frame,
            // with the overlay drawn on top because it is added second.
            frameLayout {
                avatarList = recyclerView {
                    layoutManager = LinearLayoutManager(context,
                            LinearLayoutManager.HORIZONTAL, false)
                    setHasFixedSize(false)
                    adapter = listAdapter
                }.lparams(
                        width = matchParent,
                        height = matchParent
                )

                // fades the right edge of the avatar list
                view {
                    // Runs from transparent to white across 15dp, so avatars scrolling under the
                    // right edge fade out rather than being cut off hard.
                    backgroundDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                    Color.TRANSPARENT,
                                    ColorPalette.white
                            )
                    )
                }.lparams(
                        width = dip(15),
                        height = matchParent
                ) {
                    gravity = Gravity.RIGHT
                }
            }.lparams(
                    width = matchParent,
                    height = dip(30)
            ) { topMargin = dip(19) }
        }
    }

    override fun bindData(data: Any) {
        if (data is HomeClassCourseRespond) {
            homeClassCourseTitleView.bindDatas(
                    data.subject?.title,
                    data.title
            )
            // Cleared first because the line below is appended, and a recycled card would
            // otherwise keep the previous course's text.
            viewTime.text = ""
            data.learningPeriod?.apply {
                viewTime.text = HomeClassHelper.formatFeaturedTime(beginTime, endTime)
            }
            // With no learningPeriod the text is only this suffix, with a leading space; for
            // example a lessonCount of 3 gives " 3节".
            viewTime.append(" ${data.lessonCount}节")
            val list = data.staffList
            // Null and empty both hide the strip. The adapter keeps its old rows while hidden, and
            // they are replaced the next time a non-empty list arrives.
            if (list.isNullOrEmpty()) {
                avatarList.visibility = View.GONE
            } else {
                avatarList.visibility = View.VISIBLE
                listAdapter.setData(list)
            }
        } else {
            // Any other data type blanks the card, so a reused view shows no stale course.
            homeClassCourseTitleView.bindDatas("", "")
            viewTime.text = ""
            avatarList.visibility = View.GONE
        }
    }
}
