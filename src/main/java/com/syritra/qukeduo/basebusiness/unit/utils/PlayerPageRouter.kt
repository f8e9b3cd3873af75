/*
 * Routes lesson and live entries to player pages through ARouter. Video lessons are checked by
 * their opened flag. Live entries first fetch a live token and then term info through LessonApi,
 * and the status taken from the token data picks the live player, the playback page or the
 * past-lesson page. The current activity and the loading dialog are shared state that only onLife
 * supplies, and a CompositeDisposable holds every request in flight until lifecycle event 5 clears
 * it. Callers learn the outcome through ValueCallback: 0 when nothing opened, 1 video, 2 past
 * lesson, 3 live player, 4 playback.
 */
package com.syritra.qukeduo.basebusiness.unit.utils

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.dialog.LoadingDialog
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.module.utils.ValueCallback
import com.syritra.qukeduo.bean.Data
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.HomeClassStatus
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.pagelife.PageLifProxy
import com.syritra.qukeduo.core.pagelife.PageLife
import com.syritra.qukeduo.core.pagelife.PageLifeOb
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.view.LessonStatusView
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable

/**
 * Implements PageLifeOb so that onLife can hand it the activity; until the first lifecycle event
 * arrives, the router has no activity and no dialog.
 */
class PlayerPageRouter : PageLifeOb {
    
    private val tag = "HomeClassStarter"
    /**
     * Holds the outer and the nested request subscriptions, so one clear() cancels them all;
     * clear() keeps the container usable for later requests.
     */
    private val disposables = CompositeDisposable()
    /**
     * Overwritten on every lifecycle event and null until then, in which case toasts and the
     * activity-guarded navigation in playLessonVod are skipped.
     */
    private var activity: Activity? = null
    /**
     * Built once, on the first lifecycle event that carries an activity; before that, every show
     * and dismiss is a no-op through the safe call.
     */
    private var loadingDialog: LoadingDialog? = null

    companion object {
        fun get(activity: Activity): PlayerPageRouter = PageLife.with(PlayerPageRouter::class.java, activity)
    }

    fun openClass(homeClassClass: HomeClassClassRespond) {
        Logger.info("$tag openClass:$homeClassClass")
        // Live entries pass data.type as the player type, so a type of 4 ends in the split-screen
        // player; other entries go through the opened-flag check.
        if (LessonUtils.isLiveLesson(homeClassClass)) {
            openLive(homeClassClass.data.liveId, homeClassClass.data.type)
        } else {
            playLessonByStatus(homeClassClass.data.lessonId, homeClassClass.data.termId, homeClassClass.opened)
        }
    }

    fun openLesson(lesson: Lessons, termInfo: TermInfoRespond) {
        // Unlike openClass, this passes no player type, so the default -1 always selects the
        // standard live player route.
        if (LessonUtils.isLiveLesson(lesson)) {
            openLive(lesson.data.liveId)
        } else {
            playLessonByStatus(lesson.data.lessonId, termInfo.termId, lesson.opened)
        }
    }

    /**
     * 视频课程
     */
    fun playLessonVod(lessonId: String?, termId: String?, vodSpeed: Float = 1f) {
        // Null or blank ids stop here with no navigation and no message, yet playLessonByStatus
        // still reports 1 once VodIng is chosen.
        if (lessonId.isNullOrBlank() || termId.isNullOrBlank()) {
            return
        }
        activity?.also {
            ARouter.getInstance().build("/vod/pager/lessonvod")
                .withString("termId", termId)
                .withString("lessonId", lessonId)
                .withFloat("vodSpeed", vodSpeed)
                .navigation(it)
        }
    }

    /**
     * 打开往期
     */
    fun openVodBack(termId: String, liveId: String, fromShare: Int = 0, vodSpeed: Float = 1f) {
        // Passes 16 as the ARouter request code so the page is started for a result; openPlayback
        // uses the same code.
        ARouter.getInstance().build("/playback/pager/vodback")
            .withString("termId", termId)
            .withString("liveId", liveId)
            .withInt("fromShare", fromShare)
            .withFloat("vodSpeed", vodSpeed)
            .navigation(activity, 16)
    }

    /**
     * 打开回放
     */
    fun openPlayback(liveId: String, termInfo: TermInfoRespond, fromShare: Int = 0, vodSpeed: Float = 1f) {
        // The term info travels as a Serializable extra, so this cast throws ClassCastException if
        // TermInfoRespond does not implement Serializable.
        ARouter.getInstance().build("/playback/pager/playback")
            .withSerializable("key_confirmOrder_termInfo", termInfo as Serializable)
            .withString("liveId", liveId)
            .withInt("fromShare", fromShare)
            .withFloat("vodSpeed", vodSpeed)
            .navigation(activity, 16)
    }

    /**
     * 打开直播间
     */
    fun openLive(liveId: String, playerType: Int = -1, fromShare: Int = 0, vodSpeed: Float = 1f, callback: ValueCallback<Int>? = null) {
        // Two chained requests: first the live token, then term info for the termId carried in the
        // token data; the dialog stays up until the inner request ends or either step fails or
        // returns no data.
        loadingDialog?.show()
        val disposable = LessonApi.getLiveToken(liveId, fromShare)
            .subscribe(
                { liveResp ->
                    liveResp.data?.run live@{
                        val termInfoDis = LessonApi.getTermInfo(this.termId)
                            .subscribe(
                                { termResp ->
                                    loadingDialog?.dismiss()
                                    termResp.data?.run {
                                        // The status comes from the live token data (this@live),
                                        // not from the term info, which only feeds the chosen
                                        // page.
                                        when (LessonUtils.getLiveStatus(this@live)) {
                                            //直播未开始
                                            HomeClassStatus.BeforeLive -> {
                                                activity?.let { it.toast("当前课未开始") }
                                                callback?.accept(0)
                                            }
                                            //直播中
                                            HomeClassStatus.Living -> {
                                                // A live in progress opens the player directly with
                                                // the fetched term info, and playerType is only
                                                // forwarded to launchPlayer.
                                                launchPlayer(liveId, playerType, this)
                                                BuriedPoint.trackStartLearnLesson(this.termId, liveId, null, "live")
                                                callback?.accept(3)

                                            }
                                            //直播结束
                                            HomeClassStatus.AfterLive -> {
                                                activity?.let { it.toast("当前直播已结束") }
                                                callback?.accept(0)
                                            }
                                            //回放
                                            HomeClassStatus.LiveBack -> {
                                                openPlayback(liveId, this, fromShare, vodSpeed)
                                                BuriedPoint.trackStartLearnLesson(this.termId, liveId, null, "live_video")
                                                callback?.accept(4)
                                            }
                                            //往期
                                            HomeClassStatus.VodBack -> {
                                                openVodBack(this.termId, liveId, fromShare, vodSpeed)
                                                callback?.accept(2)
                                            }
                                            else -> {
                                                callback?.accept(0)
                                            }
                                        }
                                    } ?: run {
                                        // The term info had no data, so 0 is reported; the dialog
                                        // was already dismissed at the top of this success
                                        // handler.
                                        callback?.accept(0)
                                    }
                                }, { error ->
                                    loadingDialog?.dismiss()
                                    callback?.accept(0)
                                    activity?.let { it.toast(error.message.toString()) }
                                }
                            )
                        // The inner subscription goes into the same container, so event 5 cancels
                        // it even after the outer request has finished.
                        disposables.add(termInfoDis)
                    } ?: run {
                        // With no live token data, the dialog closes and 0 is reported without a
                        // toast, unlike the error path below.
                        loadingDialog?.dismiss()
                        callback?.accept(0)
                    }

                },
                { error ->
                    loadingDialog?.dismiss()
                    callback?.accept(0)
                    activity?.let { it.toast(error.message.toString()) }
                }
            )
        // Registered so that lifecycle event 5 cancels a token request that is still in flight.
        disposables.add(disposable)
    }

    /**
     * 根据 termId 获取课程信息后直接进入直播间
     */
    fun openTermLive(liveId: String, termId: String, playerType: Int = -1, callback: ValueCallback<Int>? = null) {
        loadingDialog?.show()
        // The dialog is shown before this check so that the early exit dismisses it; an empty
        // termId reports 0 and sends no request.
        if (TextUtils.isEmpty(termId)) {
            loadingDialog?.dismiss()
            callback?.accept(0)
            return
        }
        // No live status check is made: any term info with data launches the player and reports 3,
        // whatever the live state.
        val termInfoDis = LessonApi.getTermInfo(termId)
            .subscribe(
                { termResp ->
                    loadingDialog?.dismiss()
                    termResp.data?.run {
                        launchPlayer(liveId, playerType, this)
                        BuriedPoint.trackStartLearnLesson(this.termId, liveId, null, "live")
                        callback?.accept(3)
                    } ?: run {
                        callback?.accept(0)
                    }
                }, { error ->
                    loadingDialog?.dismiss()
                    callback?.accept(0)
                    activity?.let { it.toast(error.message.toString()) }
                }
            )
        disposables.add(termInfoDis)
    }

    /**
     * Like openLive, but term info is fetched with the caller's termId instead of the one in the
     * token data, and only replay states navigate.
     */
    fun openLiveWithTerm(liveId: String, termId: String, fromShare: Int = 0, vodSpeed: Float = 1f, callback: ValueCallback<Int>? = null) {
        loadingDialog?.show()
        val disposable = LessonApi.getLiveToken(liveId, fromShare)
            .subscribe(
                { liveResp ->
                    liveResp.data?.run live@{
                        val termInfoDis = LessonApi.getTermInfo(termId)
                            .subscribe(
                                { termResp ->
                                    loadingDialog?.dismiss()
                                    termResp.data?.run {
                                        // Only LiveBack (reports 4) and VodBack (reports 2)
                                        // navigate; not started, living or ended all fall to else
                                        // and report 0 with no toast.
                                        when (LessonUtils.getLiveStatus(this@live)) {
                                            //回放
                                            HomeClassStatus.LiveBack -> {
                                                openPlayback(liveId, this, fromShare, vodSpeed)
                                                BuriedPoint.trackStartLearnLesson(this.termId, liveId, null, "live_video")
                                                callback?.accept(4)
                                            }
                                            //往期
                                            HomeClassStatus.VodBack -> {
                                                openVodBack(this.termId, liveId, fromShare, vodSpeed)
                                                callback?.accept(2)
                                            }
                                            else -> {
                                                callback?.accept(0)
                                            }
                                        }
                                    } ?: run {
                                        callback?.accept(0)
                                    }
                                }, { error ->
                                    loadingDialog?.dismiss()
                                    callback?.accept(0)
                                    activity?.let { it.toast(error.message.toString()) }
                                }
                            )
                        disposables.add(termInfoDis)
                    } ?: run {
                        loadingDialog?.dismiss()
                        callback?.accept(0)
                    }

                },
                { error ->
                    loadingDialog?.dismiss()
                    callback?.accept(0)
                    activity?.let { it.toast(error.message.toString()) }
                }
            )
        disposables.add(disposable)
    }

    fun playLessonByStatus(lessonId: String, termId: String, opened: Boolean, vodSpeed: Float = 1f, callback: ValueCallback<Int>? = null) {
        // Only the opened flag decides: BeforeVod shows a toast and reports 0, VodIng starts the
        // video and reports 1, and any other status reports 0 silently.
        when (LessonUtils.resolveVodStatus(opened)) {
            HomeClassStatus.BeforeVod -> {
                activity?.let { it.toast("当前课未开始") }
                callback?.accept(0)
            }
            HomeClassStatus.VodIng -> {
                playLessonVod(lessonId, termId, vodSpeed)
                callback?.accept(1)
            }
            else -> callback?.accept(0)
        }
    }

    private fun launchPlayer(liveId: String, playerType: Int, termInfo: TermInfoRespond) {
        // Builds a minimal lesson with id -1 that carries the live id, the AttendLive status type,
        // the term's termId and the Live lesson type; the player receives it under
        // key_termDetail_lesson.
        val lessons = Lessons(-1, Data("", "", liveId, "", LessonStatusView.LessonStatus.AttendLive.type, termInfo.termId, "", 0),
            "", false, null, LessonType.Live.type, 0, 0, "")
        // A playerType of 4 picks the split-screen player; any other value, including the default
        // -1, picks the standard player, and both routes get the same two extras.
        if (playerType == 4) {
            ARouter.getInstance().build("/live/pager/splitscreenplayer")
                .withSerializable("key_confirmOrder_termInfo", termInfo as Serializable)
                .withSerializable("key_termDetail_lesson", lessons as Serializable)
                .navigation(activity)
        } else {
            ARouter.getInstance().build("/live/pager/player")
                .withSerializable("key_confirmOrder_termInfo", termInfo as Serializable)
                .withSerializable("key_termDetail_lesson", lessons as Serializable)
                .navigation(activity)
        }
    }

    /**
     * Each event overwrites activity, even with null; the dialog stays bound to the first non-null
     * activity and is not rebuilt when the activity changes.
     */
    override fun onLife(event: Int, proxy: PageLifProxy?) {
        activity = proxy?.activity
        if (loadingDialog == null && activity != null) {
            loadingDialog = LoadingDialog(activity!!)
        }
        // Event 5 clears all pending subscriptions so no later callback, toast or navigation runs;
        // the activity and dialog references are kept.
        if (event == 5) {
            disposables.clear()
        }
    }
}
