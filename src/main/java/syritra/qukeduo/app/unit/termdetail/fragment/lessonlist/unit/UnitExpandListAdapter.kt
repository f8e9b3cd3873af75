/*
 * Feeds an ExpandableListView with units as groups and their lessons as children. group and child
 * are parallel lists read with the same group position. A unit whose lesson list is null or empty
 * and whose showTip equals 1 shows a single tip row instead of lessons. needShowTips makes that
 * choice, and getChildrenCount, getChildType and getChildView all ask it, so the row count, view
 * type and created view agree. Group headers are TermDetailUnitItem views; child rows are
 * LessonListUnbindItem or TermDetailLessonListItem.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import app.ui.util.padTwoDigits
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.UnitInfo
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list.TermDetailLessonListItem

/**
 * 课程详情界面 ExpandableListView 的数据源
 */
class UnitExpandListAdapter(
    private val ctx: Context,
    private val group: List<UnitInfo>,
    private val child: List<List<Lessons>?>
) : BaseExpandableListAdapter() {

    /**
     * Returns null when the unit's lesson list is null.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Lessons? {
        return child[groupPosition]?.get(childPosition)
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    /**
     * Example: a unit with no lessons and showTip 1 reports 1 row; with no lessons and showTip 0
     * it reports 0, so expanding it shows nothing.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (needShowTips(groupPosition)) {
            1
        } else {
            child[groupPosition]?.size ?: 0
        }
    }

    /**
     * Type 0 is the tip row and type 1 a lesson row; both must stay below getChildTypeCount's 2 so
     * the list can reuse views by type.
     */
    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        return if (needShowTips(groupPosition)) 0 else 1
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var currentConvertView = convertView
        // The list hands back a reused view only of the same child type, so the tip-or-lesson
        // choice is needed only when a fresh view is made.
        if (currentConvertView == null) {
            currentConvertView =
                    if (needShowTips(groupPosition)) LessonListUnbindItem(ctx)
                    else TermDetailLessonListItem(ctx)
        }

        if (currentConvertView is LessonListUnbindItem) {
            currentConvertView.bindTips(group[groupPosition].tip)
        } else if (currentConvertView is TermDetailLessonListItem) {
            val lesson = child[groupPosition]?.get(childPosition)
            // Writes the display number into the Lessons object on each bind, so child position 0
            // gets padTwoDigits(1) and the numbering follows the row position.
            lesson?.number = padTwoDigits(childPosition + 1)
            lesson?.run { currentConvertView.bindData(this) }
        }

        return currentConvertView
    }

    /**
     * Ids are only positions and hasStableIds is false, so the same id repeats across groups.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildTypeCount(): Int {
        return 2
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    fun needShowTips(groupPosition: Int): Boolean {
        // Both conditions are needed: a unit that has lessons never shows the tip, even when
        // showTip is 1.
        return child[groupPosition].isNullOrEmpty() && group[groupPosition].showTip == 1
    }

    override fun getGroup(groupPosition: Int): UnitInfo {
        return group[groupPosition]
    }

    override fun getGroupCount() = group.size

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        p2: ViewGroup?
    ): View {
        var currentConvertView = convertView
        if (currentConvertView == null) {
            currentConvertView = TermDetailUnitItem(ctx)
        }

        (currentConvertView as? TermDetailUnitItem)?.bindData(group[groupPosition], isExpanded)

        return currentConvertView
    }
}
