/*
 * Shows a term's lessons either as a flat list or grouped by unit, depending on the response's
 * list type, and handles taps on lessons. renderList replaces the fragment's content with a new
 * LessonListLayout or UnitLayout and keeps it in currentLayout, so that progress events from the
 * event bus and refreshLayout calls reach the layout on screen. A tap is handled through
 * followState: when followed, a lesson that needs buying goes to lessonClickListener and any other
 * lesson opens in the player; when not followed, a dialog offers primaryAction and
 * secondaryAction. The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist

import android.os.Bundle
import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.ListType
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list.LessonListLayout
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit.UnitLayout
import com.syritra.qukeduo.homepage.view.dialog.NotFollowDialog
import com.syritra.qukeduo.network.base.LessonEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.matchParent

class LessonListFragment : BaseFragment() {
    private var lessonList: LessonListRespond? = null
    var termInfo: TermInfoRespond? = null
    var primaryAction: () -> Unit = {}
    var secondaryAction: () -> Unit = {}
    var lessonClickListener: (Lessons) -> Unit = {}
    /**
     * first decides whether a tap counts as followed, and second becomes the dialog's hasPurchased
     * flag; while this is null, a tap only records tracking.
     */
    var followState: Pair<Boolean, Boolean>? = null
    /**
     * The dialog is first built on an unfollowed tap, when followState is non-null, so
     * hasPurchased keeps that tap's value. The lambdas call primaryAction and secondaryAction
     * through the properties, so reassigning those properties later still takes effect.
     */
    private val notFollowDialog by lazy {
        NotFollowDialog().apply {
            followState?.let {
                hasPurchased = it.second
                applyAction = { primaryAction() }
                buyAction = { secondaryAction() }
            }
        }
    }

    private var currentLayout: ViewCreator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    fun renderList(data: LessonListRespond?) {
        // The data is stored before the early returns, so refresh can render it later even if this
        // call had no context yet.
        lessonList = data
        val ctx = context ?: return
        data ?: return
        when (data.listType) {
            ListType.List -> {
                val lessonListComponent = LessonListLayout()
                // Each render builds a fresh component and clears the old one, so only one layout
                // is ever shown.
                removeAllLayout()
                addLayout(lessonListComponent.createView(ctx), ViewGroup.LayoutParams(matchParent, matchParent))
                lessonListComponent.onLessonClick = {
                    handleLessonClick(it)
                }
                lessonListComponent.bindLessons(data, termInfo)
                currentLayout = lessonListComponent
            }
            ListType.Unit -> {
                val unitListView = UnitLayout()
                removeAllLayout()
                addLayout(unitListView.createView(ctx), ViewGroup.LayoutParams(matchParent, matchParent))
                unitListView.onLessonClick = {
                    handleLessonClick(it)
                }
                unitListView.bindData(data, termInfo)
                currentLayout = unitListView
            }
        }
    }

    fun refresh() {
        lessonList?.let { renderList(it) }
    }

    private fun handleLessonClick(lesson: Lessons?) {
        followState?.let {
            if (it.first) {
                // 已关注
                lesson ?: return
                termInfo ?: return
                val currentActivity = activity ?: return
                if (lesson.needBuy == true) {
                    lessonClickListener(lesson)
                } else {
                    // termInfo was checked for null above, so the !! only covers the mutable
                    // property.
                    PlayerPageRouter.get(currentActivity).openLesson(lesson, termInfo!!)
                }
            } else {
                // 未关注
                notFollowDialog.showDialog(fragmentManager)
            }
        }
        // Tracking runs on every tap whatever the follow state, but only for Video lessons (sent
        // with lessonId) or Live lessons (sent with liveId).
        termInfo?.let {
            lesson?.let {lessons->
                if (lessons.type == LessonType.Video.type) {
                    BuriedPoint.trackClickCourseDetailTimetableItem(termInfo!!.termId, lessons.data.lessonId)
                } else if (lessons.type == LessonType.Live.type) {
                    BuriedPoint.trackClickCourseDetailTimetableItem(termInfo!!.termId, liveId = lessons.data.liveId)
                }
            }
        }
    }

    private fun updateProgress(progress: Int, lessonId: String) {
        // Before the first render currentLayout is null and the update is dropped.
        when (currentLayout) {
            is LessonListLayout -> {
                (currentLayout as LessonListLayout).updateSelectedItem(progress, lessonId)
            }
            is UnitLayout -> {
                (currentLayout as UnitLayout).updateSelection(progress, lessonId)
            }
        }
    }

    fun refreshLayout() {
        when (currentLayout) {
            is LessonListLayout -> {
                (currentLayout as LessonListLayout).resetListMargin()
            }
            is UnitLayout -> {
                (currentLayout as UnitLayout).resetContainerHeight()
            }
        }
    }

    /**
     * MAIN delivery runs the layout update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLearnPgsChangedEvent(event: LessonEvent) {
        updateProgress(event.progress, event.lessonId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
