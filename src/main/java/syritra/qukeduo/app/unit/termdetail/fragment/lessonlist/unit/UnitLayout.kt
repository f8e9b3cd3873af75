/*
 * Builds a scrollable lesson list: a header card for a nearby live lesson, hidden at first, above
 * an expandable list of units and their lessons. createView must run first because it assigns the
 * lateinit views and context. showLessonUnit then fills both parts from a LessonListRespond, keeps
 * the per-unit lesson lists in children, marks the last-learned lesson and expands its unit.
 * notifySelectItemChanged later rewrites progress and selection flags on those same Lessons
 * objects and refreshes the adapter.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.base.ViewFactory
import app.log.adapter.logError
import app.ui.util.getScreenWidth2
import app.ui.util.setGone
import app.ui.util.setVisible
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.verticalLayout
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.UnitInfo
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list.TermDetailLessonListHeaderItem
import unnamed.ColorPalette

class UnitLayout : ViewFactory() {

    /**
     * The same Lessons objects handed to the adapter, so flag changes made here show after
     * notifyDataSetChanged; null until showLessonUnit runs.
     */
    private var children: List<List<Lessons>>? = null

    /**
     * Group and child indices of the last lesson clicked in the list.
     */
    private var selectPosition: Pair<Int, Int>? = null

    private lateinit var llUnitContainer: LinearLayout
    private lateinit var ctx: Context
    private lateinit var cvCurrentLive: TermDetailLessonListHeaderItem
    private lateinit var elUnitView: UnitExpandableListView
    /**
     * Called for clicks from both the header card and the list; the default does nothing.
     */
    var onLessonClick: (Lessons) -> Unit = {}
    private var unitExpandListAdapter: UnitExpandListAdapter? = null


    override fun createView(context: Context): View {
        ctx = context

        val  mmm = context.nestedScrollView {
            lparams {
                width = matchParent
                height = matchParent
            }

            verticalLayout {
                llUnitContainer = this
                // Padding scales with screen width in integer math, e.g. a width of 750 gives 750
                // * 59 / 375 = 118.
                bottomPadding = getScreenWidth2() * 59 / 375
                cvCurrentLive =
                    (customView<TermDetailLessonListHeaderItem> {
                        // Stays hidden unless showLessonUnit finds a nearLive entry.
                        setGone()
                    })

                elUnitView =
                    customView<UnitExpandableListView> {
                        backgroundColor = ColorPalette.white
                        setGroupIndicator(null)
                        setChildIndicator(null)
                        setDivider(null)
                    }.lparams {
                        width = matchParent
                        // Zero height with weight 1 lets the list take whatever vertical space the
                        // header leaves.
                        height = 0
                        this.weight = 1f
                    }
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }


        return mmm

    }


    /**
     * Each entry whose lessonId or liveId equals lessonId gets curpgs as its progress and previous
     * = true. Every other entry gets previous = false. Nothing changes if showLessonUnit has not
     * stored children yet.
     */
    fun notifySelectItemChanged(curpgs: Int, lessonId: String) {

        Log.i("mmm", "notifySelectItemChanged:curpgs:$curpgs ，curlessonid=$lessonId")
        children?.forEachIndexed { index, it ->
            it.forEachIndexed { findex, lessonWrapData ->
                Log.i("mmm", "lessonId=" + lessonWrapData.data.lessonId)
                if (lessonId == lessonWrapData.data.lessonId || lessonId == lessonWrapData.data.liveId) {
                    lessonWrapData.maxLearnProgress = curpgs
                    lessonWrapData.previous = true
                    Log.i(
                        "mmm",
                        "notifySelectItemChanged:maxlearnpgs:" + lessonWrapData.maxLearnProgress
                    )
                } else {
                    lessonWrapData.previous = false
                }
            }
        }

        unitExpandListAdapter?.notifyDataSetChanged()
    }

    fun resetListBottomPadding() {
        llUnitContainer.apply {
            // The cast holds because the container's parent is a NestedScrollView, which is a
            // FrameLayout. bottomPadding resolves to the container view, not to the params.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                bottomPadding = 0
            }
        }
    }

    fun showLessonUnit(
        lessonList: LessonListRespond?,
        termInfo: TermInfoRespond?
    ) {

        lessonList?.let {
            // The label lets bindData receive the nearLive object rather than the header view,
            // after its termInfo has been set.
            it.nearLive?.apply liveLesson@{
                cvCurrentLive.setVisible()
                this.termInfo = termInfo
                cvCurrentLive.apply {
                    requestFocus()
                    bindData(this@liveLesson)
                    // The layout's callback is read at click time, so assigning onLessonClick
                    // later still takes effect.
                    onLessonClick = { it1 ->
                        this@UnitLayout.onLessonClick(it1)
                    }
                }

            }
        }

        // Groups and children both come from unitList in the same order, so group index i matches
        // children[i].
        val children: List<List<Lessons>>? = lessonList?.unitList?.map {
            it.lessonList
        }

        val groups: List<UnitInfo>? = lessonList?.unitList?.map {
            it.unit
        }

        this.children = children


        // The unit to expand falls back to the first one when no last-learned lesson matches.
        val preGroupIndex = Pair(0, 0)

        var pairFind = preGroupIndex

        if (groups != null && children != null) {
            elUnitView.apply {
                unitExpandListAdapter =
                    UnitExpandListAdapter(
                        ctx,
                        groups,
                        children
                    ).apply {
                        setAdapter(this)
                    }

                setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
                    return@setOnChildClickListener unitExpandListAdapter?.let {
                        // While tips are needed for the unit, returning false leaves the click
                        // unconsumed and nothing is forwarded.
                        return@let when (it.needShowTips(groupPosition)) {
                            true -> {
                                false
                            }
                            else -> {
                                selectPosition = groupPosition to childPosition
                                this@UnitLayout.onLessonClick(children[groupPosition][childPosition])
                                true
                            }
                        }
                    } ?: throw NullPointerException()
                }
            }


            // Mark the last learned lesson and expand the unit that contains it
            children.forEachIndexed { index, it ->
                it.forEachIndexed { findex, lessonWrapData ->
                    if (lessonList?.lastLearnLessonId == null) {
                        // This label exits only the current inner lambda. With no last-learned id,
                        // every flag stays as it was and the first unit is expanded.
                        return@forEachIndexed
                    }

                    if (lessonWrapData.data.lessonId == lessonList.lastLearnLessonId || lessonWrapData.data.liveId == lessonList.lastLearnLessonId) {
                        lessonWrapData.previous = true
                        // If several entries match, the last one found decides which unit opens.
                        pairFind = Pair(index, findex)
                    } else {
                        lessonWrapData.previous = false
                    }
                }
            }
            logError("DING = ${pairFind.component1()}, ${pairFind.component2()}")
            // For example, a match at unit 2, lesson 4 expands group 2.
            elUnitView.expandGroup(pairFind.first)
        }
    }
}
