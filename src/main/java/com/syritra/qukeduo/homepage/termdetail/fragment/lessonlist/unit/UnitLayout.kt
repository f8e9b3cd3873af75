/*
 * Builds the unit lesson list screen: a scroll view holds a vertical container with a live-lesson
 * header card, hidden at first, above an expandable list of units. createView must run before
 * bindData or the other methods, because it sets the context and the views they use. bindData
 * fills the header, builds a UnitAdapter from the response, sends lesson clicks to onLessonClick
 * and expands the unit of the last learned lesson. updateSelection later moves the last-learned
 * mark and the progress, then redraws the list.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list.TermDetailLessonListHeaderItem
import com.syritra.qukeduo.log.core.Logger

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.verticalLayout

import unnamed.ThemeColors

class UnitLayout : ViewCreator() {
    private lateinit var ctx: Context

    private lateinit var cvCurrentLive: TermDetailLessonListHeaderItem
    private lateinit var elUnitView: UnitExpandableListView
    private lateinit var llUnitContainer: LinearLayout
    private var adapter: UnitAdapter? = null
    private var lessonLists: List<List<Lessons>>? = null
    private var selectedPosition: Pair<Int, Int>? = null

    /**
     * Receives lessons tapped in either the header card or the list. By default it does nothing.
     */
    var onLessonClick: (Lessons) -> Unit = {}

    override fun createView(context: Context): View {
        this.ctx = context
        return context.nestedScrollView {
            lparams {
                width = matchParent
                height = matchParent
            }

            llUnitContainer = verticalLayout {
                // The bottom padding scales with screen width: on a 1080 px wide screen it is 1080
                // * 59 / 375, which integer division makes 169 px. resetContainerHeight sets it
                // back to 0.
                bottomPadding = screenWidth * 59 / 375

                cvCurrentLive = customView<TermDetailLessonListHeaderItem> {
                    makeGone()
                }

                elUnitView = customView<UnitExpandableListView> {
                    backgroundColor = ThemeColors.getWhite()

                    setGroupIndicator(null)
                    setChildIndicator(null)
                    setDivider(null)

                }.lparams {
                    width = matchParent
                    // A zero height with weight 1 gives the list whatever height is left below the
                    // header.
                    height = 0
                    weight = 1f
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

    fun bindData(respond: LessonListRespond?, termInfoRespond: TermInfoRespond?) {
        // 更新直播课的数据
        val liveLesson = respond?.nearLive
        // With no live lesson, the header's visibility is left as it was, so it stays hidden only
        // if it was never shown.
        if (liveLesson != null) {
            cvCurrentLive.makeVisible()
            liveLesson.termInfo = termInfoRespond
            cvCurrentLive.requestFocus()
            cvCurrentLive.bindLesson(liveLesson)
            cvCurrentLive.onLessonClick = { onLessonClick(it) }
        }

        // Units and lesson lists are both mapped from the same unitList, so index i in each refers
        // to the same unit, and the adapter relies on that.
        val units = respond?.unitList?.map { it.unit }
        val lessonsByUnit = respond?.unitList?.map { it.lessonList }
        lessonLists = lessonsByUnit
        if (units != null && lessonsByUnit != null) {
            adapter = UnitAdapter(ctx, units, lessonsByUnit)
            elUnitView.setAdapter(adapter)
            elUnitView.setOnChildClickListener { expandableListView, view, groupPosition, childPosition, id ->
                when (true) {
                    // A tip row returns false and leaves the click unhandled. A lesson row records
                    // its position, reports its lesson and consumes the click.
                    adapter!!.shouldShowTip(groupPosition) -> {
                        false
                    }
                    else -> {
                        selectedPosition = Pair(groupPosition, childPosition)
                        onLessonClick(lessonsByUnit[groupPosition][childPosition])
                        true
                    }
                }
            }

            // 展开上次学习的课程所在的单元
            var expandPosition = 0
            // Both indexes start at 0, so the first unit is expanded when no lesson matches or
            // when lastLearnLessonId is null.
            var childPosition = 0
            lessonsByUnit.forEachIndexed { index, unitLessons ->
                unitLessons.forEachIndexed { chile, lession ->

                    respond?.lastLearnLessonId?.also {
                        // A lesson matches on either its lessonId or its liveId. If several
                        // lessons match, each is marked, and the last one found sets the expanded
                        // unit.
                        if (lession.data.lessonId == it || lession.data.liveId == it){
                            lession.isPrevious = true
                            expandPosition = index
                            childPosition = chile
                        } else {
                            lession.isPrevious = false
                        }
                    }
                }
            }
            Logger.error("DING = $expandPosition, $childPosition")
            elUnitView.expandGroup(expandPosition)
        }

    }

    fun updateSelection(curpgs: Int, lessonId: String) {
        Log.i("mmm", "notifySelectItemChanged:curpgs:$curpgs \uff0ccurlessonid=${lessonId}")
        // Every lesson is visited: a matching one takes the new progress and the previous mark,
        // and every other lesson loses the mark.
        lessonLists?.forEach { units ->
            units.forEach {
                Log.i("mmm", "lessonId=${it.data.lessonId}")
                if (lessonId == it.data.lessonId || lessonId == it.data.liveId){
                    it.maxLearnProgress = curpgs
                    it.isPrevious = true
                    Log.i("mmm", "notifySelectItemChanged:maxlearnpgs:${it.maxLearnProgress}")
                }else{
                    it.isPrevious = false
                }
            }
        }

        // Redraws the rows to show the changed flags. If bindData never built an adapter, this
        // does nothing.
        adapter?.notifyDataSetChanged()
    }

    fun resetContainerHeight() {
        val container = llUnitContainer
        val params = container.layoutParams as FrameLayout.LayoutParams
        container.bottomPadding = 0
        // Assigning the same layout params again after clearing the padding makes the container
        // lay itself out anew.
        container.layoutParams = params
    }
}
