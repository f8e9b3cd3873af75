/*
 * Shows a recorded lesson: a video player with portrait and landscape controllers, the term title
 * and period, a join-group button, an unlock button for some lessons, and tabs for words,
 * materials and exercises. onCreate wires the video-source callbacks and the controllers, then
 * starts two loads. A successful term-info load triggers the video-info load, which rebuilds the
 * lesson controller and asks the resource loader for a source; the loader's callbacks then feed
 * the player. The lesson-data load merges three requests and builds the tabs once all of them end.
 * onStart and onStop pause or keep playback based on pauseEnable, visibility and the
 * background-play setting.
 */
package com.syritra.qukeduo.biz.vod.voddetail

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.VidAuth
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.example.vodplayer.base.DataLoader
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.EmptyView
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.module.utils.LiveSnapshotLoader
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.module.utils.VideoResourceLoader
import com.syritra.qukeduo.basebusiness.module.utils.VodLogController
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterMethod
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.biz.vod.api.VodRepository
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonDatasRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonPracticeTipsRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonWordsRespond
import com.syritra.qukeduo.biz.vod.voddetail.view.QkdVodActionsView
import com.syritra.qukeduo.biz.vod.voddetail.view.QkdVodController
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.picture.facade.PictureManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_vod_detail.*

// 录播详情
@Route(path = "/vod/pager/lessonvod")
class VodDetailActivity : AppCompatActivity() {

    private val tag: String = "tagVodDetailActivity"

    // Created once in initControllers and kept for the activity's life; each rebuildController
    // call only resets their cover and title, and sets actions on the portrait one.
    private lateinit var vodPortController: VodControllerView
    private lateinit var vodLandController: VodControllerLandView

    // Set from the intent in onCreate, where a missing extra throws because of the `!!`;
    // onNewIntent may set them to blank strings, but then it returns before loading anything.
    private lateinit var termId: String
    private lateinit var lessonId: String

    // Set only when a term-info response carries non-null data; rebuildController depends on it
    // already being set.
    var termInfo: TermInfoRespond? = null

    // Read by hasPlayAuth, the buffer-duration calls, the cover loader and updateXiaoKeView.
    private var videoInfo: VideoRespond? = null
    private var emptyView: EmptyView? = null

    private var actionsView: QkdVodActionsView? = null
    // The lesson controller currently registered on the player; its lookPercent is checked in
    // onDestroy.
    private var controller: QkdVodController? = null

    // Read at click time by the join-group button, so updateXiaoKeView can change it after the
    // listener is set.
    private var isXiaoKe: Boolean = false

    private var arrowAnimator: ValueAnimator? = null

    // Falls back to 1 when the extra is absent, and is copied into every new QkdVodController.
    private var vodSpeed: Float = 1f

    private val videoCacheHelper = VideoResourceLoader(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.BLACK)
        termId = intent.getStringExtra("termId")!!
        lessonId = intent.getStringExtra("lessonId")!!
        vodSpeed = intent.getFloatExtra("vodSpeed", 1F)
        // Must come before setupVideoSource and initControllers, which read the synthetic layout
        // views.
        setContentView(R.layout.activity_vod_detail)
        // The loader listener has to be in place before loadVideoInfo calls loadVodResource, or
        // the ready source would not reach the player.
        setupVideoSource()
        initControllers()
        // Term info and lesson data load concurrently; the video loads only after term info
        // succeeds.
        loadTermInfo()
        loadLessonData()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent consistent with the fields read below.
        setIntent(intent)
        termId = intent?.getStringExtra("termId") ?: ""
        lessonId = intent?.getStringExtra("lessonId") ?: ""
        vodSpeed = intent?.getFloatExtra("vodSpeed", 1F) ?: 1F
        // The blank values are already stored, but the page keeps showing its current content.
        if (termId.isBlank() || lessonId.isBlank()) {
            ToastUtil.show("termId 和 lessonId 不能为空")
            return
        }
        // The player and both orientation controllers are reused; the reload ends in
        // rebuildController swapping only the lesson controller.
        loadTermInfo()
        loadLessonData()
    }

    private fun initControllers() {
        vodPortController = VodControllerView(this)
        vodLandController = VodControllerLandView(this)

        val vodView = view_ali_vod
        vodView.addListener(vodPortController)
        vodView.addListener(vodLandController)
        vodView.addListener(VodLogController()) //日志记录
        // Takes lessonId as it is at this moment, so this must run after onCreate reads the
        // intent.
        vodView.addListener(LiveSnapshotLoader().loadLesson(lessonId))

        vodView.setVideoContainerOfPort(view_vod_port_container)
        vodView.setVideoContainerOfLand(view_vod_full_container)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存页面状态
    }

    // activity 是否可见
    private var activityVisible = true
    // UI 层决定播放器的暂停是否需要自动取消
    var pauseEnable = true

    // pauseEnable is reset on every start, so UI code that turned it off must do so again after
    // each return to the foreground.
    override fun onStart() {
        super.onStart()
        activityVisible = true
        pauseEnable = true
        view_ali_vod.resumePlayback()
        /// 本视频支持音频后台播放
        if (view_ali_vod.isPlaying()) {
            // Audio focus is taken back only if the resume actually left the video playing.
            view_ali_vod.setAudioFocuseEnable(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared before the branches so that a local source arriving while stopped gets paused by
        // shouldPauseWhenPaused.
        activityVisible = false
        // Backgrounded with pauseEnable on: if background play is enabled, only the audio focus is
        // released; otherwise playback is paused. With pauseEnable off, the audio focus is released
        // either way.
        if (ActivityTracker.isInBackground) {
            // 后台时，若允许后台播放则只放开音频焦点
            if (pauseEnable) {
                if (VideoSettingDialog.isBackPlayEnabled) {
                    view_ali_vod.setAudioFocuseEnable(false)
                } else {
                    view_ali_vod.pausePlayback()
                }
            } else {
                view_ali_vod.setAudioFocuseEnable(false)
            }
        } else {
            // Still in the foreground (covered by another activity): playback is paused only when
            // pauseEnable is on.
            if (pauseEnable) {
                view_ali_vod.pausePlayback()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed first, so no pending response touches the player or views after they are
        // released.
        disposables.dispose()
        view_ali_vod.release()
        // actionsView stays null if video info never loaded, and then this call is skipped.
        actionsView?.refreshAllTasks()
        videoCacheHelper.dispose()
        controller?.let {
            // For example, a lookPercent of 0.95 fetches the guide score through the routed method
            // provider, while 0.85 does not; nothing is fetched if no controller was ever built.
            if (it.lookPercent >= 0.9) {
                val flutterHelper = ARouter.getInstance()
                        .build("/flutter/provider/method")
                        .navigation() as IFlutterMethod
                flutterHelper.callMethod<Any>("fetchVodGuideScore", Bundle().apply {
                    putString("termId", termId)
                }, null)
            }
        }
        arrowAnimator?.cancel()
    }

    override fun onBackPressed() {
        // When exitFullscreen returns true the press is used to leave fullscreen; only otherwise
        // does the activity handle back.
        if (!view_ali_vod.exitFullscreen()) {
            super.onBackPressed()
        }
    }

    // 是否在 Activity 不可见的时候需要暂停
    private fun shouldPauseWhenPaused(): Boolean {
        Log.i(tag, "pauseEnableWhenActivityPaused = $pauseEnable " +
                "、 activityVisible = $activityVisible")
        // For example, pauseEnable true with activityVisible false gives true; if the activity is
        // still visible, the result is false.
        return pauseEnable && !activityVisible
    }

    private fun hasPlayAuth(): Boolean {
        // A null videoInfo or a null playAuth both count as false.
        return videoInfo?.playAuth ?: false
    }

    // Holds every request of this page; onDestroy disposes them all together.
    private val disposables = CompositeDisposable()
    private fun loadTermInfo() {
        disposables.add(LessonApi.getTermInfo(termId).subscribe({
            // A blank text hides any error view; this happens even when data is null, in which
            // case nothing further loads.
            showErrorView("")
            val data = it.data
            if (data != null) {
                termInfo = data
                bindTermInfo(data)
                loadVideoInfo()
            }
        }, {
            toast(it.message.toString())
            // A null message falls back to the default text.
            showErrorView(it.message ?: "未知异常")
        }))
    }

    private fun loadVideoInfo() {
        disposables.add(VodRepository.fetchLessonInfo(lessonId, termId)
                .subscribe({
                    // rebuildController requires both termInfo and videoInfo; termInfo is set
                    // because this method runs only from a term-info success.
                    videoInfo = it.data
                    rebuildController()
                    // The result comes back through the listener installed in setupVideoSource.
                    videoCacheHelper.loadVodResource(lessonId, hasPlayAuth())
                    updateXiaoKeView()
                }, {
                    toast(it.message.toString())
                }))
    }

    // These titles double as cache keys, and their order here fixes the tab order whatever order
    // the responses arrive in.
    private val tabTitles = listOf("重点单词", "课堂资料", "课后练习")
    private fun loadLessonData() {
        val caches = linkedMapOf<String, BaseEntity>()

        // Each source toasts its own failure, because mergeDelayError reports only at the end.
        val words = VodRepository.fetchLessonWords(lessonId)
            .doOnError { toast(it.message.toString())  }
        val datas = VodRepository.fetchLessonDatas(termId, lessonId)
            .doOnError { toast(it.message.toString())  }
        val tips = VodRepository.fetchPracticeTips(lessonId, termId)
            .doOnError { toast(it.message.toString())  }

        disposables.add(
            Observable.mergeDelayError(words, datas, tips)
                .doOnTerminate {
                    if (caches.isEmpty()) {
                        view_page_tab.visibility = View.GONE
                        view_pager.visibility = View.GONE
                        item_st_empty.visibility = View.VISIBLE
                    } else {
                        val titles = tabTitles.filter { caches.containsKey(it) }
                        view_page_tab.setupTabs(view_pager, titles)
                    }
                }
                .subscribe({
                    // Responses of any other type are ignored.
                    when (val data = it.data) {
                        is LessonWordsRespond -> {
                            if (!data.wordList.isNullOrEmpty())  {
                                caches[tabTitles[0]] = data
                            }
                        }
                        is LessonDatasRespond -> {
                            if (!data.informationList.isNullOrEmpty()) {
                                caches[tabTitles[1]] = data
                            }
                        }
                        is LessonPracticeTipsRespond -> {
                            // 任一类题目存在即显示课后练习
                            if (data.choiceQuestionSize > 0 || data.dialogueQuestionSize > 0
                                    || data.readQuestionSize > 0
                                    || data.multipleChoiceQuestionSize > 0
                                    || (data.pronunciationQuestionSize ?: 0) > 0) {
                                // A null pronunciation count counts as zero.
                                caches[tabTitles[2]] = data
                            }
                        }
                    }
                }, {}))
    }

    private fun bindTermInfo(respond: TermInfoRespond) {
        respond.learningPeriod?.let {
            // Runs only when learningPeriod is non-null; otherwise the time view keeps its
            // previous text.
            val featuredTime = LessonUtils.formatFeaturedTime(it.beginTime, it.endTime)
            view_intro_time.setText(featuredTime)
        }

        view_intro_title.setText(respond.title)

        // Each call replaces the listener, which captures this response's isFollow.
        btn_join_group.setOnClickListener {
            if (isXiaoKe) {
                ToastUtil.show("请先购买课程")
            } else {
                joinWxGroup(respond.isFollow)
            }
        }
    }

    private fun joinWxGroup(following: Boolean) {
        WxGroupJoiner.joinGroup(this, termId, following)
    }

    private fun rebuildController() {
        // The old controller is removed first, so repeated loads never leave two controllers on
        // the player.
        controller?.let {
            view_ali_vod.removeListener(it)
        }
        controller = null

        // Either `!!` throws if its value is still null.
        val termInfo = termInfo!!
        val videoInfo = videoInfo!!

        val videoController = QkdVodController(this, termInfo, videoInfo)
        videoController.vodSpeed = vodSpeed
        controller = videoController

        // Reads videoInfo when the image loads, not when this object is created, so it uses the
        // latest response.
        val cover: DataLoader<ImageView> = object : DataLoader<ImageView> {
            override fun loadDatas(data: ImageView) {
                PictureManager.getLoader().loadCentered(this@VodDetailActivity,
                    this@VodDetailActivity.videoInfo?.cover ?: "http", data)
            }
        }

        actionsView = QkdVodActionsView(this, termInfo, videoInfo)
        // Only the portrait controller receives the actions view.
        vodPortController.setActions(actionsView!!)
        vodPortController.setCover(cover)
        vodPortController.setTitle(videoInfo?.title ?: "")
        vodLandController.setCover(cover)
        vodLandController.setTitle(videoInfo?.title ?: "")
        view_ali_vod.addListener(videoController)
    }

    private fun setupVideoSource() {
        val vodView = view_ali_vod
        val loader = videoCacheHelper
        loader.listener = object : VideoResourceLoader.PlayerCallback {

            override fun onLocalPathReady(path: String) {
                // 本地路径
                vodView.setUrlSource(path)
                // The first value is learnProgress times 1000; for example, 30 gives 30000, and a
                // null videoInfo gives 0. The second value is always 10000.
                vodView.setBufferDurations(((videoInfo?.learnProgress ?: 0) * 1000).toLong(), 10 * 1000L)
                toast("即将播放缓存视频")
            }

            override fun onUrlReady(url: String, isLocal: Boolean) {
                // Only local sources are checked against shouldPauseWhenPaused; remote sources go
                // through setDataSource with no pause check.
                if (isLocal) {
                    vodView.setUrlSource(url)
                    if (shouldPauseWhenPaused()) {
                        vodView.pausePlayback()
                    }
                } else {
                    vodView.setDataSource(url)
                }
                vodView.setBufferDurations(((videoInfo?.learnProgress ?: 0) * 1000).toLong(), 10 * 1000L)
            }

            override fun onAuthReady(vidAuth: VidAuth, isLocal: Boolean) {
                if (isLocal) {
                    vodView.setVidAuthSource(vidAuth)
                    if (shouldPauseWhenPaused()) {
                        vodView.pausePlayback()
                    }
                } else {
                    vodView.setDataSource(vidAuth)
                }
                vodView.setBufferDurations(((videoInfo?.learnProgress ?: 0) * 1000).toLong(), 10 * 1000L)
            }

            // Failures only toast; the player keeps its previous source.
            override fun onError(msg: String) {
                toast(msg)
            }
        }
    }

    private fun updateXiaoKeView() {
        val info = videoInfo
        // A null videoInfo counts as not xiaoke, and the button is hidden.
        isXiaoKe = info?.isXiaoke() ?: false
        if (isXiaoKe) {
            btn_xiao_ke.visibility = View.VISIBLE
            btn_xiao_ke.setOnClickListener {
                val eventIdParamMap = LinkedHashMap<String, Any?>()
                eventIdParamMap["lesson_id"] = lessonId
                BuriedPoint.trackClickElement(
                    "lesson_detail_page",
                    "lesson_detail_page_unlock_all_button",
                    eventIdParamMap
                )
                // The `!!` cannot fail here, because isXiaoKe is true only when info was non-null.
                ARouter.getInstance()
                    .build("/app/pager/webview")
                    .withSerializable("key_web_type", PageName.TermDetail)
                    .withString("key_web_url", info!!.buyPage)
                    .navigation(this)
            }
            // Any earlier animator is cancelled, so repeated calls never leave two animations
            // driving the arrow.
            arrowAnimator?.cancel()
            val arrowView = view_xiaoke_arrow
            // The arrow swings from -8 to 8 pixels over 800 ms and back, repeating until it is
            // cancelled here, in the else branch, or in onDestroy.
            arrowAnimator = ValueAnimator.ofFloat(-8f, 8f)
                .apply {
                    duration = 800
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener { arrowView.translationX = it.animatedValue as Float }
                    start()
                }
        } else {
            arrowAnimator?.cancel()
            btn_xiao_ke.visibility = View.GONE
        }
    }

    private fun showErrorView(txt: String) {
        // If no error view was ever created, hiding does nothing.
        if (txt.isBlank()) {
            emptyView?.visibility = View.GONE
        } else {
            if (emptyView == null) {
                emptyView = EmptyView(this)
            }
            // The indexOfChild check keeps the view from being added twice, so its setup runs only
            // on the first failure.
            if (view_root.indexOfChild(emptyView!!) == -1) {
                view_root.addView(emptyView, FrameLayout.LayoutParams(-1, -1))
                emptyView?.run {
                    setHintText("加载失败，请刷新重试")
                    imageRes = R.drawable.icon_common_empty_data
                    refreshTxt = "刷新"
                    // Refresh reruns both loads; a term-info success then hides this view through
                    // showErrorView with blank text.
                    refreshClick = {
                        loadTermInfo()
                        loadLessonData()
                    }
                    setBackgroundColor(Color.WHITE)
                }
            }
            emptyView?.visibility = View.VISIBLE
            // Raises the view above its siblings in view_root so it covers the page content.
            emptyView?.bringToFront()
        }
    }
}
