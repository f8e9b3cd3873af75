/*
 * Builds a full-size vertical layout holding a lesson RecyclerView and fills it from a lesson-list
 * response. showLessonList numbers each lesson, flags the last-learned one, puts the nearest live
 * lesson first as a header, and creates the adapter only on its first call. Clicks from normal
 * rows and from the header both reach onLessonClick; the row click reads whatever list newList
 * holds at that moment. createView must run before any other method, because they use the context
 * and RecyclerView it stores.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

import app.adapter.LayoutViewProvider
import app.base.ViewFactory
import app.ui.util.getScreenWidth2
import app.ui.util.padTwoDigits

import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.ItemType
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons

class LessonListLayout : ViewFactory() {

    private lateinit var context: Context
    private lateinit var rvLessonList: RecyclerView

    private var lessonListAdapter: SuperAdapter<Lessons>? = null
    private var recentLive: Lessons? = null
    private var newList: List<Lessons>? = null
    private var selectPosition: Int? = null
    /**
     * Gets the clicked lesson from a normal row or from the header; it does nothing until a caller
     * assigns it.
     */
    var onLessonClick: (Lessons?) -> Unit = {}


    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = matchParent
            }
            rvLessonList = customView<RecyclerView> {
                layoutManager = LinearLayoutManager(context)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    width = matchParent
                    height = matchParent
                }
                // Multiplying before dividing keeps integer precision; 59 / 375 alone would be 0.
                // For example, a 750 px wide screen gives 750 * 59 / 375 = 118 px.
                bottomPadding = getScreenWidth2() * 59 / 375
                overScrollMode = View.OVER_SCROLL_NEVER
            }
        }
    }

    fun showLessonList(lessonListRespond: LessonListRespond?, termInfoRespond: TermInfoRespond?) {
        // Stays 0 when no lesson matches or the response has no last-learned id; if several match,
        // the last matching index wins.
        var recentPosition = 0
        val allLessons = lessonListRespond?.lessonList
        // A null response or a null lessonList leaves newList null.
        newList = if (lessonListRespond != null && allLessons != null) {
            allLessons.mapIndexed { index, it ->
                val lastLearnLessonId = lessonListRespond.lastLearnLessonId
                // When there is no last-learned id, each lesson keeps its earlier previous flag.
                if (lastLearnLessonId != null) {
                    when {
                        it.data.lessonId == lastLearnLessonId || it.data.liveId == lastLearnLessonId -> {
                            it.previous = true
                            recentPosition = index
                        }
                        else -> it.previous = false
                    }
                }
                // The shown number is one-based, built from index + 1.
                it.number = (index + 1).padTwoDigits()
                it.itemType = ItemType.NormalItem.index
                // The lambda returns the same objects it changed, so newList holds the response's
                // own Lessons instances.
                it
            }
        } else {
            null
        }

        // The nearest live lesson is shown as a header above the list
        val recentLiveBean: Lessons? = lessonListRespond?.nearLive
        if (lessonListRespond != null && recentLiveBean != null) {
            recentLiveBean.itemType = ItemType.Header.index
            recentLiveBean.termInfo = termInfoRespond
            // If newList is null, the header is dropped. Otherwise it shifts every normal row down
            // by one, and recentPosition, counted before the insert, does not include it.
            newList = newList?.toMutableList()?.apply { add(0, recentLiveBean) }

        }

        // Later calls keep the first adapter and replace only newList.
        if (lessonListAdapter == null) {
            lessonListAdapter = SuperAdapter(newList, object : LayoutViewProvider<Lessons> {
                override fun getLayoutView(ViewType: Int): View {
                    return when(ViewType == ItemType.Header.index){
                        true -> {
                            val header = TermDetailLessonListHeaderItem(context)
                            header.setOnLessonClick {
                                onLessonClick.invoke(it)
                            }
                            header
                        }
                        false -> {
                            TermDetailLessonListItem(context)
                        }
                    }
                }

                override fun getItemViewType(position: Int, t: Lessons?): Int {
                    // A null item is treated as a normal row.
                    return when(t?.itemType == ItemType.Header.index){
                        true -> ItemType.Header.index
                        false -> ItemType.NormalItem.index
                    }
                }

            })
            lessonListAdapter?.setItemBinder(object : SuperAdapter.ItemBinder<Lessons> {
                override fun onItemBindData(holder: SuperViewHolder, itemViewType: Int, layoutPosition: Int, item: Lessons) {
                    // The cast requires every row view made by getLayoutView to be a
                    // BaseLessonItem.
                    val curView = holder.itemView as BaseLessonItem
                    curView.bindData(item)
                }
            })
            lessonListAdapter?.setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View, viewType: Int, layoutPosition: Int) {
                    selectPosition = layoutPosition
                    // layoutPosition indexes newList directly, where the header, when present,
                    // sits at 0.
                    onLessonClick.invoke(newList?.get(layoutPosition))
                }
            })
        }
        rvLessonList.adapter = lessonListAdapter
        scrollToPrevious(recentPosition)
    }

    private fun scrollToPrevious(recentPosition: Int) {
    }

    fun refreshLayout() {
        // Rebinds every row after callers change items in place.
        lessonListAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets curpsg as maxLearnProgress on the lesson matching lessonId by lessonId or liveId, and
     * marks it previous. Every other entry, including the header, has previous cleared.
     */
    fun notifySelectItemChanged(curpsg: Int, lessonId: String) {
        Log.i("mmm","notifySelectItemChanged:curpgs:"+curpsg)
        // The mapped result is discarded; the call runs only for its in-place changes.
        newList?.mapIndexed { _, it ->
            when {
                it.data.lessonId == lessonId || it.data.liveId == lessonId -> {
                    it.maxLearnProgress = curpsg
                    it.previous = true
                    Log.i("mmm","notifySelectItemChanged:maxlearnpgs:"+it.maxLearnProgress)
                }
                else -> it.previous = false
            }
        }
        lessonListAdapter?.notifyDataSetChanged()
    }

    fun resetListBottomPadding(){
        rvLessonList.apply {
            val param = layoutParams as LinearLayout.LayoutParams
            // Removes the bottom padding set in createView; the same layout params object is
            // assigned back.
            bottomPadding = 0
            layoutParams = param
        }
    }

}
