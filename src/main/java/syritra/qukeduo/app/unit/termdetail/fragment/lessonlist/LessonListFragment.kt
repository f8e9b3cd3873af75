/*
 * Shows a term's lessons either as a flat list or grouped by unit, choosing the layout from the
 * response's listType and replacing any earlier layout. Clicks from either layout go to
 * lessonClick, which uses alertData to show the not-follow dialog, hand a paid lesson to
 * onInstallment, or open the lesson, and then logs a timetable click for video and live lessons.
 * Learn-progress events arrive over EventBus on the main thread between onCreate and onDestroy and
 * are passed to whichever layout proxyLayout holds. The last response is kept so refreshLayout can
 * rebuild the view.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import app.base.ViewFactory
import app.learn.progress.HomeClassStarter
import app.util.AnalyticsTracker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.UpdateLearnProgressEvent
import syritra.qukeduo.app.unit.player.PlayerActivity
import syritra.qukeduo.app.unit.player.playback.PlaybackActivity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list.LessonListLayout
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit.UnitLayout
import syritra.qukeduo.app.view.dialog.NotFollowDialog

class LessonListFragment : BaseFragment() {

    private val requestIntent: Intent? by lazy {
        (activity as? TermDetailActivity)?.let {
            Intent(it, PlayerActivity::class.java)
        }
    }

    private val playbackIntent: Intent? by lazy {
        (activity as? TermDetailActivity)?.let {
            Intent(it, PlaybackActivity::class.java)
        }
    }

    /**
     * first decides whether a click may open lessons (false shows the dialog instead); second sets
     * the dialog's apply mode; while null, clicks only log analytics.
     */
    var alertData: Pair<Boolean, Boolean>? = null

    /**
     * Built once on first use, so later changes to alertData never reach the dialog.
     */
    private val notFollowDialog by lazy {
        NotFollowDialog().apply {
            alertData?.let {
                setApplyMode(it.second)
                // Goes through this@LessonListFragment so the click runs whatever lambda the field
                // holds at click time, not the one present when the dialog was built.
                setOnApplyClick { this@LessonListFragment.onApplyClick() }
                setOnBuyClick { this@LessonListFragment.onBuyClick() }
            }
        }
    }

    var onApplyClick = { //报班
    }
    var onBuyClick = { //购买
    }
    /**
     * Called instead of opening the lesson when lesson.needBuy is true.
     */
    var onInstallment = { lesson: Lessons ->

    }

    private fun lessonClick(lesson: Lessons?) {
        if (alertData != null) {

            if (!alertData!!.first) {
                notFollowDialog.showDialog(fragmentManager)
            } else {

                // These returns leave lessonClick entirely, so the analytics below are skipped
                // too.
                lesson ?: return
                termInfo ?: return
                activity ?: return

                if (lesson.needBuy == true) {
                    onInstallment(lesson)
                } else {
                    HomeClassStarter(activity!!).openLesson(lesson, termInfo!!)
                }
            }
        }

        // Also runs after the dialog path; a lesson whose type matches neither string logs
        // nothing.
        termInfo?.let { termInfo ->
            lesson?.let { lesson ->
                when (lesson.type) {
                    LessonType.Video.type -> AnalyticsTracker.instance
                        .trackCourseTimetableClick(termInfo.termId, lesson.data.lessonId)
                    LessonType.Live.type -> AnalyticsTracker.instance
                        .trackCourseTimetableClick(termInfo.termId, liveId = lesson.data.liveId)
                }
            }
        }
    }

    private var lessonListRespond: LessonListRespond? = null
    var termInfo: TermInfoRespond? = null
    private var proxyLayout: ViewFactory? = null

    /**
     * The response is stored even when nothing is drawn: with no context or a null list, the
     * current view stays as it is.
     */
    fun showLesson(lessonList: LessonListRespond?) {

        lessonListRespond = lessonList

        context?.let { context ->

            when (lessonList?.listType) {
                ListType.List -> {

                    val lessonListLayout = LessonListLayout()

                    // Clearing first keeps exactly one layout in the fragment.
                    removeAllLayout()

                    addLayout(
                        lessonListLayout.createView(context),
                        ViewGroup.LayoutParams(matchParent, matchParent)
                    )

                    lessonListLayout.setOnLessonClick { this.lessonClick(it) }
                    lessonListLayout.showLessonList(lessonList, termInfo)

                    // Progress updates and padding resets go only to this layout.
                    proxyLayout = lessonListLayout
                }
                ListType.Unit -> {
                    val unitLayout = UnitLayout()

                    removeAllLayout()

                    addLayout(
                        unitLayout.createView(context),
                        ViewGroup.LayoutParams(matchParent, matchParent)
                    )
                    unitLayout.setOnLessonClick { this.lessonClick(it) }
                    unitLayout.showLessonUnit(lessonList, termInfo)
                    proxyLayout = unitLayout
                }
            }

        }
    }

    /**
     * Does nothing if no layout has been shown yet.
     */
    private fun notifySelectItemChanged(maxLearnProgress: Int, lessonId: String) {
        proxyLayout.run {
            when (this) {
                is LessonListLayout -> {
                    Log.i("mmm", "update learnpgs LessonListLayout")
                    this.notifySelectItemChanged(maxLearnProgress, lessonId)
                }
                is UnitLayout -> {
                    Log.i("mmm", "update learnpgs UnitLayout")
                    this.notifySelectItemChanged(maxLearnProgress, lessonId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLearnPgsChangedEvent(event: UpdateLearnProgressEvent) {
        notifySelectItemChanged(event.maxLearnProgress, event.lessonId)
    }

    /**
     * Builds fresh layout views from the stored response using the current termInfo; does nothing
     * if no response is stored.
     */
    fun refreshLayout() {
        lessonListRespond?.let {
            showLesson(it)
        }
    }

    fun resetListBottomPadding() {
        proxyLayout.run {
            when (this) {
                is LessonListLayout -> {
                    this.resetListBottomPadding()
                }
                is UnitLayout -> {
                    this.resetListBottomPadding()
                }
            }
        }
    }
}
