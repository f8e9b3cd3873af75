/*
 * Plays one recorded lesson, chosen by term and lesson ids from the launching intent, and shows
 * the course intro and up to three lesson-content tabs beneath the player. onCreate registers the
 * source-loader callback and wires portrait and fullscreen controllers to the video view. It then
 * starts two chains: term info, then lesson link, then the video-source fetch; and the three
 * lesson-content requests that decide which tabs appear. termInfo and videoRespond are shared
 * state that setUpControllers dereferences, so it runs only after both are set. onStart and onStop
 * track visibility, which decides whether playback pauses, continues in the background or just
 * gives up audio focus.
 */
package syritra.qukeduo.app.unit.player.voddetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView

import i.h.a.c
import i.h.a.s.f_2
import i.k.a.b.b

import j.b.y.a_2

import k.p.l_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.player.PlayerRepo
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.player.voddetail.dialog.QkdBackPlayDialog
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonDatasRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonPracticeTipsRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonWordsRespond
import syritra.qukeduo.app.unit.player.voddetail.view.QkdVodActionsView
import syritra.qukeduo.app.unit.player.voddetail.view.QkdVodController
import syritra.qukeduo.app.unit.player.voddetail.view.VodDetailTab
import syritra.qukeduo.app.unit.termdetail.TermDetailRepo
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.test.log.vod.VodLogController
import syritra.qukeduo.app.view.EmptyView

import app.cache.CacheManager
import app.flutter.bridge.dialog.AttendGroupDialog2
import app.core.lib.ui.showToast
import app.core.lib.util.AppState
import app.learn.progress.HomeClassHelper
import app.learn.progress.VideoSourceLoader
import app.core.lib.util.statusbar.StatusBarUtil

/**
 * 点播页面
 */
class VodDetailActivity : AppCompatActivity() {
    /**
     * Set in onCreate from intent extras with !!, so a missing extra throws there, and every
     * request below assumes both are present.
     */
    private lateinit var termId: String
    private lateinit var lessonId: String
    /**
     * Assigned when term info loads; setUpControllers dereferences it with !!, which holds because
     * loadLessonInfo is started only after this assignment.
     */
    var termInfo: TermInfoRespond? = null

    //视频资源
    private var videoRespond: VideoRespond? = null
    private val tagVodDetailActivity = "tagVodDetailActivity"

    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView
    private var errorView: EmptyView? = null
    private var qkdController: QkdVodController? = null
    private var qkdVodActionsView: QkdVodActionsView? = null

    private val disposables = a_2()
    /**
     * Tab labels in display order; indices 0, 1 and 2 are the keys for words, materials and
     * practice in loadLessonBinds, so reordering changes which data sits under which label.
     */
    private val tabNames = l_2.c("重点单词", "课堂资料", "课后练习")
    /**
     * Reset to true in every onStart; while it is false, onStop keeps playing instead of pausing,
     * and a late-arriving source is not paused.
     */
    var pauseEnableWhenActivityPaused: Boolean = true
    private var activityVisible: Boolean = true
    private val vodResourceGetter = VideoSourceLoader(this)

    /**
     * A null learningPeriod leaves the time text untouched; the join-group click uses isFollow
     * from this termInfo.
     */
    private fun bindIntroduce(termInfo: TermInfoRespond) {
        termInfo.learningPeriod?.let {
            findViewById<TextView>(R.id.view_intro_time).text =
                HomeClassHelper.formatFeaturedTime(it.beginTime, it.endTime)
        }

        //课程标题
        findViewById<TextView>(R.id.view_intro_title).text = termInfo.title

        //加群
        findViewById<LinearLayout>(R.id.btn_join_group).setOnClickListener { tryJoinGroup(termInfo.isFollow) }
    }

    /**
     * Must run before setUpControllers, which uses both lateinit controllers; the two containers
     * are where the view places video in portrait and fullscreen.
     */
    private fun initVodView() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)
        findViewById<AliSurfaceVodView>(R.id.view_ali_vod).run {
            addListener(vodPortController)
            addListener(vodLandController)
            addListener(VodLogController())
            setVideoContainerOfPort(this@VodDetailActivity.findViewById<FrameLayout>(R.id.view_vod_port_container))
            setVideoContainerOfLand(this@VodDetailActivity.findViewById<FrameLayout>(R.id.view_vod_full_container))
        }
    }

    private fun loadLessonBinds() {
        // Filled from the subscribe callback as responses arrive in any order; tab order comes
        // from tabNames, not from insertion order here.
        var allData: LinkedHashMap<String, Any> = linkedMapOf()
        // Each failing request shows its own toast, and the delay-error merge lets the other
        // requests' data still be handled.
        j.b.l_2.mergeDelayError(PlayerRepo.getLessonWords(lessonId).doOnError {
            showToast(this, it.message.toString())
        }, PlayerRepo.getLessonDatas(termId, lessonId).doOnError {
            showToast(this, it.message.toString())
        }, PlayerRepo.getLessonPracticeTips(lessonId).doOnError {
            showToast(this, it.message.toString())
        }).doOnTerminate {
            // Runs once all three requests have ended, whether or not one of them failed.
            if (allData.isEmpty()) {
                // No tab had content, or every request failed: hide the tab strip and pager and
                // show the empty placeholder.
                findViewById<VodDetailTab>(R.id.view_page_tab).visibility = View.GONE
                findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
                findViewById<FrameLayout>(R.id.item_st_empty).visibility = View.VISIBLE
            } else {
                // 说明allData的key是有顺序要求的
                val containsTabs = arrayListOf<String>()
                // Example: words empty, materials and practice present gives a list holding only
                // the second and third names, in that order.
                tabNames.forEach { if (allData.containsKey(it)) containsTabs.add(it) }
                findViewById<VodDetailTab>(R.id.view_page_tab)
                    .setViewPager(findViewById<ViewPager>(R.id.view_pager), containsTabs)
            }
        }.subscribe({
            // Each payload is kept only when it has content: a non-empty list for words and
            // materials, or any question count above zero for practice; the error callback is
            // empty because each source already toasted.
            val data = it.data
            if (data is LessonWordsRespond) {
                if (data.wordList != null && data.wordList.isNotEmpty()) {
                    allData[tabNames[0]] = data
                }
            } else if (data is LessonDatasRespond) {
                if (data.informationList != null && data.informationList.isNotEmpty()) {
                    allData[tabNames[1]] = data
                }
            } else if (data is LessonPracticeTipsRespond) {
                if (data.choiceQuestionSize > 0 || data.dialogueQuestionSize > 0 || data.readQuestionSize > 0) {
                    allData[tabNames[2]] = data
                }
            }

        }, {}).also { disposables.b(it) }
    }

    /**
     * videoRespond must be assigned before setUpControllers and before the fetch, whose secret
     * flag is read from videoRespond.playAuth; the result comes back through the listener set in
     * setResultListener.
     */
    private fun loadLessonInfo() {
        PlayerRepo.getLessonLink(lessonId, termId).subscribe({ dataRespond ->
            videoRespond = dataRespond.data
            setUpControllers()
            vodResourceGetter.fetchVodResource(lessonId, playSecretVodEnable())
        }, { showToast(this, it.message.toString()) }).also { disposables.b(it) }
    }

    private fun loadTermInfo() {
        // Passing an empty string hides any error overlay; if data is null, nothing further loads.
        TermDetailRepo.getTermInfo(termId).subscribe({
            showErrorView("")
            it.data?.let { termInfo ->
                this.termInfo = termInfo
                bindIntroduce(termInfo)
                loadLessonInfo()
            }
        }, {
            showToast(this, it.message.toString())
            // With a null message the fallback text is used, so the overlay is always shown on
            // failure.
            showErrorView(it.message ?: "未知异常")
        }).also { disposables.b(it) }
    }

    /**
     * 请求视频源后，是否需要暂停播放
     */
    private fun needPauseAfterSourceRequested(): Boolean {
        Log.i(
            tagVodDetailActivity,
            "pauseEnableWhenActivityPaused = $pauseEnableWhenActivityPaused" +
                    " 、 activityVisible = $activityVisible"
        )
        // True only when pausing is enabled and the activity is stopped, e.g. the source arrived
        // after the user left the screen.
        return pauseEnableWhenActivityPaused && !activityVisible
    }

    /**
     * A null videoRespond or null playAuth gives false.
     */
    private fun playSecretVodEnable(): Boolean = this.videoRespond?.playAuth ?: false

    private fun setResultListener() {
        val viewVod = findViewById<AliSurfaceVodView>(R.id.view_ali_vod)
        vodResourceGetter.setListener(object : VideoSourceLoader.Callback2 {
            // Secret sources use setUrlSource and may be paused at once; others go through
            // setDataSource. The seek start is learnProgress times 1000, e.g. 90 becomes 90000,
            // and null becomes 0; the second argument is 10000.
            override fun onUrlReady(url: String, secret: Boolean) {
                if (secret) {
                    viewVod.setUrlSource(url)
                    if (needPauseAfterSourceRequested())
                        viewVod.pausePlayer()
                } else {
                    viewVod.setDataSource(url)
                }
                viewVod.setSeekRange((videoRespond?.learnProgress?.let { it * 1000 }
                    ?: 0).toLong(), 10 * 1000)
            }

            override fun onAuthReady(auth: VidAuth, secret: Boolean) {
                if (secret) {
                    viewVod.setVidAuthSource(auth)
                    if (needPauseAfterSourceRequested())
                        viewVod.pausePlayer()
                } else {
                    viewVod.setDataSource(auth)
                }
                viewVod.setSeekRange((videoRespond?.learnProgress?.let { it * 1000 }
                    ?: 0).toLong(), 10 * 1000)
            }

            // Local files always use setUrlSource and skip the pause check.
            override fun onLocalPathReady(path: String) {
                viewVod.setUrlSource(path)
                viewVod.setSeekRange((videoRespond?.learnProgress?.let { it * 1000 }
                    ?: 0).toLong(), 10 * 1000)
                showToast(this@VodDetailActivity, "即将播放缓存视频")
            }

            override fun onGetFai(msg: String) {
                showToast(this@VodDetailActivity, msg)
            }

        })
    }

    /**
     * On a repeat call, e.g. after a refresh from the error view, the existing controller is kept
     * and detached here, then reattached at the end so it is registered once; on the first call it
     * is created.
     */
    private fun setUpControllers() {
        qkdController?.also {
            findViewById<AliSurfaceVodView>(R.id.view_ali_vod).removeListener(it)
        } ?: run {
            qkdController = QkdVodController(
                this,
                termInfo!!,
                videoRespond!!
            )
        }
        // One cover loader is shared by both controllers; a null cover falls back to the literal
        // "http".
        val preCoverCreator = object : b<ImageView>() {
            override fun loadDatas(view: ImageView) {
                c.a(this@VodDetailActivity).run {
                    a(f_2().b())
                    a(videoRespond?.cover ?: "http")
                }.a(view)
            }
        }
        // The actions view goes to the portrait controller only; landscape gets just cover and
        // title.
        qkdVodActionsView = QkdVodActionsView(this, termInfo!!, videoRespond!!)
        vodPortController.run {
            setActions(qkdVodActionsView!!)
            setCover(preCoverCreator)
            this.setTitle(videoRespond?.title ?: "")
        }
        vodLandController.run {
            setCover(preCoverCreator)
            this.setTitle(videoRespond?.title ?: "")
        }
        findViewById<AliSurfaceVodView>(R.id.view_ali_vod).addListener(qkdController!!)
    }

    /**
     * Blank text only hides the overlay. Otherwise the overlay is created once and added to the
     * root once, found by the indexOfChild check, with -1 meaning MATCH_PARENT in both directions.
     * Refresh reruns both load chains, and bringToFront puts it above the player.
     */
    private fun showErrorView(tipText: String?) {
        if (tipText.isNullOrBlank()) {
            errorView?.visibility = View.GONE
            return
        }
        if (errorView == null) {
            errorView = EmptyView(this)
        }
        val errorView = errorView!!
        if (findViewById<FrameLayout>(R.id.view_root).indexOfChild(errorView) == -1) {
            findViewById<FrameLayout>(R.id.view_root).addView(errorView, FrameLayout.LayoutParams(-1, -1))
            errorView.run {
                setHintText("加载失败，请刷新重试")
                setImageRes(2131230907)
                setRefreshTxt("刷新")
                setRefreshClick {
                    loadTermInfo()
                    loadLessonBinds()
                }
                setBackgroundColor(Color.WHITE)
            }
        }
        errorView.run {
            visibility = View.VISIBLE
            bringToFront()
        }

    }

    /**
     * Null data shows no dialog; hasSubscribe sets whether the subscribe part is visible.
     */
    private fun tryJoinGroup(hasSubscribe: Boolean) {
        TermDetailRepo.getWechatGroupInfo(termId).subscribe({
            it.data?.also { wx ->
                AttendGroupDialog2(this).run {
                    setWxIcon(wx.wechatImage)
                    setWxName(wx.wechatName)
                    setSubscribeVisible(hasSubscribe)
                    show()
                }
            }
        }, {
            showToast(this, it.message.toString())
        }).also { disposables.b(it) }

    }

    override fun onBackPressed() {
        // When exitFullScreen returns true the press only leaves fullscreen; otherwise normal back
        // handling finishes the activity.
        if (!findViewById<AliSurfaceVodView>(R.id.view_ali_vod).exitFullScreen()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, Color.BLACK)
        // setContentView must precede setResultListener and initVodView, since both look up views.
        termId = intent.getStringExtra("termId")!!
        lessonId = intent.getStringExtra("lessonId")!!
        setContentView(2131492902)
        setResultListener()
        initVodView()
        loadTermInfo()
        loadLessonBinds()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown after super: the player is stopped and released, and the actions view and
        // source loader are released.
        disposables.a()
        findViewById<AliSurfaceVodView>(R.id.view_ali_vod).stopAndRelease()
        qkdVodActionsView?.release()
        vodResourceGetter.dispose()
    }

    override fun onStart() {
        super.onStart()
        // Marks the screen visible and re-enables pausing before resuming; audio focus is
        // requested again only if playback is running.
        activityVisible = true
        pauseEnableWhenActivityPaused = true

        findViewById<AliSurfaceVodView>(R.id.view_ali_vod).resumePlayback()
        if (findViewById<AliSurfaceVodView>(R.id.view_ali_vod).isPlaying())
            findViewById<AliSurfaceVodView>(R.id.view_ali_vod).setAudioFocuseEnable(true)
    }

    override fun onStop() {
        super.onStop()
        activityVisible = false
        // Background play needs both the dialog setting and app state. Then a cleared flag or the
        // cached preference set to false keeps playing but drops audio focus; otherwise, e.g. flag
        // true and preference at its default true, playback pauses. Without background play, it
        // pauses only while the flag is true.
        if (QkdBackPlayDialog.isBackPlayEnable() && AppState.canPlayInBackground()) {
            if (!pauseEnableWhenActivityPaused || !CacheManager.instance.getBoolean(
                    "key_live_pause_in_background", true
                )
            )
                findViewById<AliSurfaceVodView>(R.id.view_ali_vod).setAudioFocuseEnable(false)
            else
                findViewById<AliSurfaceVodView>(R.id.view_ali_vod).pauseForBackground()
        } else if (pauseEnableWhenActivityPaused) {
            findViewById<AliSurfaceVodView>(R.id.view_ali_vod).pauseForBackground()
        }
    }

    /**
     * Empty and without a super call, so no view state is saved; a recreated activity starts again
     * from its intent extras.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存实例状态
    }
}
