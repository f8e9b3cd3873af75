/*
 * Feeds an ExpandableListView with units as groups and their lessons as children. Each group
 * position indexes both the unit list and the parallel list of lesson lists, so the two must line
 * up. shouldShowTip decides for each unit whether its children are its lessons or a single tip
 * row, and getChildrenCount, getChildType and getChildView all follow that decision so that
 * recycled views match their rows.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.UnitInfo
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list.TermDetailLessonListItem

class UnitAdapter(
    private val ctx: Context,
    private val group: List<UnitInfo>,
    private val child: List<List<Lessons>?>
) : BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return getLesson(groupPosition, childPosition)
    }

    override fun getGroup(groupPosition: Int): Any {
        return getUnit(groupPosition)
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A group row is bound on every call, whether reused or new, but only when the view is a
        // TermDetailUnitItem.
        val view = convertView ?: TermDetailUnitItem(ctx)

        (view as? TermDetailUnitItem)?.bind(getUnit(groupPosition), isExpanded)
        return view
    }

    override fun getGroupCount(): Int {
        return group.size
    }

    fun getUnit(groupPosition: Int) = group[groupPosition]

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View {
        // A recycled view is used as it is, because the list recycles child views by getChildType:
        // a tip group gets a LessonListUnbindItem back and a lesson group gets a
        // TermDetailLessonListItem.
        var lessonItem = view ?: if (shouldShowTip(groupPosition)) {
            LessonListUnbindItem(ctx)
        } else {
            TermDetailLessonListItem(ctx)
        }

        when (lessonItem) {
            is TermDetailLessonListItem -> {
                val lesson = child[groupPosition]?.get(childPosition)
                lesson?.let {
                    // The number is the 1-based position within the unit, so the third lesson gets
                    // 3, and it is written into the shared lesson object itself.
                    it.number = formatTwoDigits(childPosition + 1)
                    lessonItem.bindLesson(it)
                }
            }
            is LessonListUnbindItem -> {
                lessonItem.bindTips(group[groupPosition].tip)
            }
        }
        return lessonItem
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A tip unit shows exactly one row. Any other unit shows one row per lesson, and a null
        // list counts as zero.
        val showTip = shouldShowTip(groupPosition)
        return if (showTip) {
            1
        } else {
            child[groupPosition]?.size ?: 0
        }
    }

    fun getLesson(groupPosition: Int, childPosition: Int): Lessons? {
        return child[groupPosition]?.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions and hasStableIds is false, so an id only names a row within the
        // current data.
        return childPosition.toLong()
    }

    override fun getChildTypeCount(): Int {
        return 2
    }

    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        return if (shouldShowTip(groupPosition)) 0
        else 1
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    fun shouldShowTip(groupPosition: Int): Boolean {
        // A null lesson list and an empty one both count as no lessons. The tip also needs showTip
        // equal to 1, so a unit that has lessons never shows it.
        val noLesson = child[groupPosition]?.isEmpty() != false
        return noLesson && group[groupPosition].showTip == 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
