/*
 * Builds a vertical view holding a RecyclerView of lessons and fills it from a LessonListRespond.
 * createView must run first, because it sets the lateinit context and list that bindLessons and
 * resetListMargin use. bindLessons numbers each lesson, marks the one matching the last learned
 * id, and puts the nearLive entry, if any, at the head as a header. updateSelectedItem later moves
 * that mark and the progress on the same list and redraws it.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.ItemType
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.formatTwoDigits

class LessonListLayout : ViewCreator() {

    private lateinit var rvLessonList : RecyclerView

    private lateinit var context: Context

    /**
     * Called with the clicked lesson from both the adapter's click listener and the header item's
     * own callback; it does nothing until it is replaced.
     */
    var onLessonClick: (Lessons?) -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context

        return context.verticalLayout {
            lparams {
                width = matchParent
                height = matchParent
            }

            // 展示课程列表
            rvLessonList = customView<RecyclerView> {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                // Padding scales with screen width against a 375-wide base using integer division:
                // a 1080-pixel-wide screen gives 1080 * 59 / 375 = 169.
                verticalPadding = screenWidth * 59 / 375
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    private var lessons: List<Lessons>? = null

    fun bindLessons(lessonListRespond: LessonListRespond?, termInfo: TermInfoRespond?) {

        // Index within lessonList of the item matching lastLearnLessonId. It stays 0 when nothing
        // matches or the id is null, and it does not count the header added below.
        var selectedLesson = 0
        //对课程列表中的课程 设置编号  type
        lessons = lessonListRespond?.lessonList?.mapIndexed { index, lessons ->
            lessonListRespond.lastLearnLessonId?.let { lastLearnLessonId ->
                if (lessons.data.lessonId == lastLearnLessonId || lessons.data.liveId == lastLearnLessonId) {
                    lessons.isPrevious = true
                    selectedLesson = index
                } else {
                    lessons.isPrevious = false
                }
            }
            lessons.number = formatTwoDigits(index + 1)
            lessons.itemType = ItemType.NormalItem.index

            lessons
        }

        //对最近直播的课程 设置 type
        lessonListRespond?.nearLive?.let { lastLive ->
            lastLive.itemType = ItemType.Header.index
            lastLive.termInfo = termInfo
            // Copying to a mutable list puts the header at position 0, which shifts every normal
            // item down by one adapter position.
            lessons = lessons?.toMutableList()?.apply {
                add(0, lastLive)
            }
        }

        if (adapter == null) {
            // The item binder casts every item view to BaseLessonItem, so each view that
            // LessonItemFactory returns must be one.
            adapter = SuperAdapter(lessons, LessonItemFactory())
                    .apply {
                        // 课程条目数据绑定
                        setItemBinder { holder, _, _, t ->
                            (holder.itemView as BaseLessonItem).bindLesson(t)
                        }
                        setItemClickListener(object : SuperAdapter.ItemClickListener {
                            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                                selectedIndex = position
                                // Reads the current lessons property, so the position counts the
                                // header when one is present.
                                onLessonClick(lessons?.get(position))
                            }
                        })
                    }
        }
        rvLessonList.adapter = adapter

        onProgressChanged(selectedLesson)

    }

    /**
     * 支持多种类型的item
     */
    private inner class LessonItemFactory : ItemTypeDelegate<Lessons> {

        /**
         * Any item type other than Header, including a null item, falls back to NormalItem.
         */
        override fun getItemViewType(position: Int, item: Lessons?): Int {
            if (item?.itemType == ItemType.Header.index) {
                return ItemType.Header.index
            }
            return ItemType.NormalItem.index
        }

        override fun getLayoutView(viewType: Int): View {
            if (viewType == ItemType.Header.index) {
                return TermDetailLessonListHeaderItem(context).apply {
                    // Only the header view gets this forwarding; normal rows report clicks through
                    // the adapter listener.
                    onLessonClick = { lesson -> this@LessonListLayout.onLessonClick(lesson) }
                }
            } else {
                return TermDetailLessonListItem(context)
            }
        }
    }

    private fun onProgressChanged(curIndex: Int) {
    }

    private var adapter: SuperAdapter<Lessons>? = null
    private var selectedIndex: Int? = null

    fun updateSelectedItem(curpgs: Int, lessonId: String) {
        Log.i("mmm", "notifySelectItemChanged:curpgs:$curpgs")
        lessons?.let {
            for (item in it) {
                // Matches on lessonId or liveId, so every matching item is marked, including the
                // header, and all the others lose the mark.
                if (item.data.lessonId == lessonId || item.data.liveId == lessonId) {
                    item.maxLearnProgress = curpgs
                    item.isPrevious = true
                    Log.i("mmm", "notifySelectItemChanged:maxlearnpgs:${item.maxLearnProgress}")
                } else {
                    item.isPrevious = false
                }
            }
        }
        adapter?.apply {
            notifyDataSetChanged()
        }
    }

    fun resetListMargin(){
        // Only the RecyclerView's vertical padding is cleared; the same layout params are assigned
        // back.
        rvLessonList.layoutParams = (rvLessonList.layoutParams as LinearLayout.LayoutParams).apply {
            rvLessonList.verticalPadding = 0
        }
    }

}
