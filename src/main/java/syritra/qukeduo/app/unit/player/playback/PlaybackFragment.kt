/*
 * Plays back a recorded live lesson through the HtSdk player inside a layout built in code, and
 * reshapes that layout for portrait or landscape. After setPresenter, start subscribes the
 * presenter and asks it for a live token. getLiveTokenSucceed stores the response and its type,
 * then initHtSdk wires the SDK, seek bar, speed, share and playback listeners, and fills the
 * single lesson-info tab with courseware and video download states. Lifecycle callbacks pause and
 * resume the shared SDK, report learning progress and analytics, and release the SDK and the
 * permission subscription on destroy.
 */
package syritra.qukeduo.app.unit.player.playback

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.download.ppt.PptDownloader
import app.download.manager.VideoDownloader
import app.download.model2.DownloadStatus
import app.download.task.DownloadManager
import app.share.ShareChannel
import app.common.core.ui.getScreenHeight2
import app.common.core.ui.getScreenWidth2
import app.common.core.ui.gone
import app.common.core.ui.showToast
import app.common.core.ui.str
import app.common.core.ui.visible
import app.util.AnalyticsTracker
import app.common.core.util.function.ValueGetter
import app.learn.progress.LearnProgressReporter
import app.common.core.util.statusbar.getStatusBarHeight
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.consts.TFMode
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.main.TabAdapter
import syritra.qukeduo.app.unit.player.CourseWare
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.LiveType
import syritra.qukeduo.app.unit.player.Video
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoFragment
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.view.LessonStatusView
import syritra.qukeduo.app.view.PPTDownLoadView
import syritra.qukeduo.app.view.VideoDownLoadView
import syritra.qukeduo.app.view.dialog.CenterCommonDialog
import syritra.qukeduo.app.view.dialog.share.ShareDialog
import syritra.qukeduo.app.view.dialog.speed.SpeedDialog
import unnamed.ColorPalette

/**
 * termInfo and lessons are public and are read by start, initLayout and the progress methods, so
 * they need to be assigned before start runs for those steps to have any effect.
 */
class PlaybackFragment : BaseFragment(), PlaybackContract.View {
    var termInfo: TermInfoRespond? = null
    var lessons: Lessons? = null
    var liveRespond: LiveRespond? = null
    private var presenter: PlaybackContract.Presenter? = null

    private var htSdk: HtSdk? = null
    private var isDisappear = true
    /**
     * Set in onPause when the video was not playing, so the next onResume skips resuming the SDK
     * and a video the user had paused stays paused.
     */
    private var isVideoStatueLocked = false
    /**
     * Copied from LiveRespond.type in getLiveTokenSucceed; refreshLayout picks the camera-only,
     * PPT-only or combined layout from it, and until the token arrives it holds
     * LiveType.Normal.type.
     */
    private var liveType: Int = LiveType.Normal.type
    private var maxProgress = 0

    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * Kept so onDestroy can dispose the permission subscription if it is still active.
     */
    private var rxPermissionDispose: Disposable? = null
    private val lessonType = if (lessons?.data?.status == LessonStatusView.Status.AttendLive.type) LessonType.Live.type
    else LessonType.Video.type

    private val resultIntent: Intent by lazy { Intent() }
    /**
     * Portrait player height as 210/375 of the screen width, with integer division: a width of
     * 1080 gives 226800 / 375 = 604.
     */
    private val playerHeight = getScreenWidth2() * 210 / 375
    internal val videoDownloadDialog: CenterCommonDialog by lazy { CenterCommonDialog() }
    private val shareDialog: ShareDialog by lazy { ShareDialog() }
    internal val speedDialog: SpeedDialog by lazy { SpeedDialog() }
    /**
     * Compared with 3 by startPgsTask and updateLearnProgress; at 3 the lesson's full duration is
     * reported instead of the player position.
     */
    private var videoStatus = 5

    private val layout: PlaybackLayout by lazy { PlaybackLayout() }

    init {
        // The block adds the code-built layout so it fills the parent, then requests storage and
        // phone-state permissions. Nothing happens if the fragment has no context.
        generateView {
            context?.run {
                addView(layout.createView(this),
                        ViewGroup.LayoutParams(matchParent, matchParent))

                reqPermission()
            }
        }
    }

    // region Tabs
    private val titles: ArrayList<String> by lazy {
        // One title for the one page in fragmentList; both lists are handed together to TabAdapter
        // in initLayout.
        arrayListOf(str(R.string.download_pdf_ppt_fragment_title))
    }
    /**
     * doPdfPPt and doVideoDownload write download states and click handlers directly into this
     * fragment's layout.
     */
    private val lessonInfoFragment: LessonInfoFragment by lazy { LessonInfoFragment() }
    private val fragmentList:ArrayList<LessonInfoFragment> by lazy { arrayListOf(lessonInfoFragment) }
    // endregion

    private fun doPdfPPt(courseWare: CourseWare?) {
        // With no courseware, the PPT view shows the None state and its click handler is the
        // empty-courseware handler.
        if (courseWare == null) {
            lessonInfoFragment.layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.None
            lessonInfoFragment.layout.onPPTClick = pptEmptyClick()
            return
        }

        val pptUrlAddr = courseWare.url

        val pptLayout = lessonInfoFragment.layout
        val pptDownloader = PptDownloader()
        val pptTargetFile = pptDownloader.resolveFile(pptUrlAddr)

        // If the file already exists at the path the downloader resolves for this URL, it is shown
        // as viewable and no download listeners are attached.
        if (pptTargetFile.exists()) {
            pptLayout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Look
            pptLayout.onPPTClick = pptLookClick(pptTargetFile, pptLayout, this, pptUrlAddr)
            return
        }

        // doing download.
        pptLayout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.DownLoad
        pptLayout.onPPTClick = pptDownloadClick(pptDownloader, pptLayout, this, pptUrlAddr)

        // The listeners go on the same downloader instance that the download click handler
        // captures, so its start, progress, success and error callbacks update this layout.
        pptDownloader.setOnStart(pptStartListener(pptLayout, this, pptUrlAddr))
        pptDownloader.setOnProgress(pptProgressListener(pptLayout, this, pptUrlAddr))
        pptDownloader.setOnSuccess(pptSuccessListener(pptTargetFile, pptLayout, this, pptUrlAddr))
        pptDownloader.setOnError(pptErrorListener(pptDownloader, pptLayout, this, pptUrlAddr))
    }

    private fun doVideoDownload(videoRespond: VideoRespond?) {
        val videoLessonInfoLayout = lessonInfoFragment.layout

        // A lesson whose type is Live cannot be downloaded, so the database lookup below is
        // skipped.
        if (LessonType.Live.type == lessons?.type) {
            videoLessonInfoLayout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.UnSupport
            videoLessonInfoLayout.onVideoClick = videoUnSupportClick()
            return
        }

        // A null lessonId or a missing record gives a null status, which falls to the else branch
        // and offers a download.
        val downloadStatus = VideoDownloader.queries.findLesson(
                videoRespond?.lessonId)?.status

            // Completed maps to Completed. Waiting, downloading, paused and failed records all
            // show the Progress state. Any other value, including null, shows the download button.
            when (downloadStatus) {
                DownloadStatus.Completed.status -> {
                    videoLessonInfoLayout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Completed
                    videoLessonInfoLayout.onVideoClick = videoCompletedClick()
                }
                DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status, DownloadStatus.Pause.status, DownloadStatus.Failed.status -> {
                    videoLessonInfoLayout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
                    videoLessonInfoLayout.onVideoClick = videoProgressClick()
                }
                else -> {
                    videoLessonInfoLayout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.DownLoad
                    videoLessonInfoLayout.onVideoClick = videoDownloadClick(videoLessonInfoLayout, this, videoRespond)
                }
            }
    }

    // region Ht

    /**
     * 初始化HtSdk
     */
    private fun initHtSdk(liveRespond: LiveRespond?) {
        layout.txtTitle.text = liveRespond?.title
        // release is called on the shared instance before getInstance is used again, so an earlier
        // session held by the singleton is torn down before init.
        HtSdk.getInstance().release()
        htSdk = HtSdk.getInstance()
        context?.let { nonNullContext ->
            htSdk?.let { nonNullHtSdk ->
                nonNullHtSdk.init(nonNullContext, layout.pptContainer, layout.videoViewContainer, liveRespond?.htToken, TFMode.PLAYBACK_NORMAL)
                nonNullHtSdk.setWhiteboardBackgroudColor(ColorPalette.getInstance().black)
                layout.also {
                    it.onScreenClick = screenClickListener(
                            it, nonNullHtSdk, nonNullContext, this, liveRespond)
                    it.onPlayOrPauseClick = playOrPauseClickListener(
                            nonNullHtSdk, nonNullContext, this, liveRespond)
                }
                layout.txtSpeed.setOnClickListener(
                        speedClickListener(
                                layout, nonNullHtSdk, nonNullContext, this, liveRespond))
                // Shared between the seek bar listener and the playback listener.
                val drag = Ref.BooleanRef()
                p.b.a.v.a.a_2.a(layout.seekBar, seekChangeListener(
                        layout, drag, nonNullHtSdk, nonNullContext, this, liveRespond))

                nonNullHtSdk.setPlaybackListener(
                        playbackListener(layout, drag,
                                nonNullHtSdk, nonNullContext, this, liveRespond))

                // The SDK is resumed right after setup. From here on, the fragment's onPause and
                // onResume pause and resume this same instance.
                nonNullHtSdk.onResume()
            }
        }

        // Reads liveType, which getLiveTokenSucceed sets before calling this method, so the
        // container sizes match the lesson's type.
        refreshLayout(resources.configuration.orientation)

        doPdfPPt(liveRespond?.courseWare)

        // Only the listed fields are filled. Missing cover and URL become empty strings, and a
        // missing size becomes 0.
        doVideoDownload(VideoRespond(
                learnProgress = liveRespond?.learnProgress,
                title = liveRespond?.title,
                video =  Video(
                        cover = liveRespond?.video?.cover ?: "",
                        url = liveRespond?.video?.url ?: "",
                        size = liveRespond?.video?.size?:0
                ),
                shareTitle = liveRespond?.shareTitle,
                shareUrl = liveRespond?.shareUrl
        ))

        // The share icon and its handler are set only when both title and URL are present; the
        // null checks let the click lambda use them as non-null.
        if (liveRespond?.shareTitle != null
                && liveRespond.shareUrl != null) {
            layout.also {
                p.b.a.p_2.a(it.imgShare, R.drawable.ic_share)
                it.onShareClick = {
                    showShareDialog(liveRespond.shareTitle, liveRespond.shareUrl)
                }
            }
        }
    }

    // endregion.

    private fun initLayout() {
        // Tab
        layout.also {
            // The pager gets its adapter only when fragmentManager is non-null; the tab layout is
            // linked to the pager either way.
            fragmentManager?.let { manager ->
                it.viewPager.adapter = TabAdapter(manager, fragmentList, titles)
            }
            it.tabLayout.setupWithViewPager(it.viewPager)

            it.onKeyBackClick = { onKeyBack() }

            // The fullscreen icon forces landscape; onKeyBack later requests portrait again.
            it.imgScreen.setOnClickListener {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        // Without termInfo, the lesson-info fragment receives no data.
        termInfo?.let { nonNullTermInfo ->
            lessonInfoFragment.also {
                it.bindData(nonNullTermInfo)
                it.termInfo = nonNullTermInfo
            }
        }
    }

    /**
     * Any orientation other than portrait or landscape, including null, leaves the layout
     * unchanged.
     */
    private fun refreshLayout(orientation: Int?) {
        layout.also {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    i.s.a.f_2.a("这行日志有多重要，我这么说吧，它是人类认知世界里玄学和科学的平衡点${getScreenHeight2()}, ${getScreenWidth2()}")
                    (it.rlPlayerContainer.layoutParams as LinearLayout.LayoutParams).apply {
                        p.b.a.m_2.b(it.rlPlayerContainer, 0)
                        width = getScreenWidth2()
                        height = playerHeight
                    }.also { p -> it.rlPlayerContainer.layoutParams = p }
                    gone(it.llLandscapePlaceholder)
                    gone(it.txtSpeed)
                    visible(it.imgScreen)
                    // Camera-only fills the width with a 16:9 video, PPT-only gives the slides a
                    // 16:9 box, and the combined case shows a 4:3 PPT beside a small camera
                    // window.
                    if (liveType == LiveType.OnlyCamera.type) {
                        gone(it.pptContainer)
                        // Posted so the layout params are read after layout. The height is 16:9 of
                        // the screen width, e.g. 1080 gives 607.
                        it.videoViewContainer.post {
                            (it.videoViewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                                width = matchParent
                                height = (getScreenWidth2() * 9.0f / 16).toInt()
                            }.also { p -> it.videoViewContainer.layoutParams = p }
                        }
                    } else if (liveType == LiveType.OnlyPPT.type) {
                        gone(it.videoViewContainer)
                        (it.pptContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = getScreenWidth2()
                            height = (width * 9.0f/16).toInt()
                        }.also { p -> it.pptContainer.layoutParams = p }
                    } else {
                        visible(it.imgLogoContainer)
                        visible(it.pptContainer)
                        (it.pptContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            // Combined portrait: the PPT is playerHeight tall and 4:3 wide, so a
                            // height of 604 gives a width of 805.
                            height = playerHeight
                            width = (playerHeight * 4.0f /3).toInt()
                        }.also { p -> it.pptContainer.layoutParams = p }
                        // Posted so that pptContainer.width holds its laid-out value. A width of
                        // 805 gives 805 * 1.33 / 5 = 214 wide and 214 * 0.75 = 160 tall.
                        it.videoViewContainer.post {
                            (it.videoViewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                                width = (it.pptContainer.width *1.33f/5).toInt()
                                height = (width * 0.75f).toInt()
                            }.also { p -> it.videoViewContainer.layoutParams = p }
                        }
                        (it.clLiveContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                            p.b.a.m_2.b(it.clLiveContainer, 0)
                        }.also { p -> it.clLiveContainer.layoutParams = p }
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    // screenWidth is getScreenWidth2 minus the status bar height, and becomes the
                    // landscape PPT and container height.
                    val screenWidth = getScreenWidth2() - getStatusBarHeight(context)
                    (it.rlPlayerContainer.layoutParams as LinearLayout.LayoutParams).apply {
                        width = matchParent
                        height = matchParent
                    }.also { p -> it.rlPlayerContainer.layoutParams = p }
                    gone(it.imgScreen)
                    visible(it.txtSpeed)
                    gone(it.imgLogoContainer)
                    visible(it.llLandscapePlaceholder)
                    // In landscape, camera-only and PPT-only fill the whole container, while the
                    // combined case shares it between the PPT and a side column.
                    if (liveType == LiveType.OnlyCamera.type) {
                        gone(it.pptContainer)
                        (it.videoViewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = matchParent
                            width = matchParent
                        }.also { p -> it.videoViewContainer.layoutParams = p }
                    } else if (liveType == LiveType.OnlyPPT.type) {
                        gone(it.videoViewContainer)
                        (it.pptContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = matchParent
                            width = matchParent
                        }.also { p -> it.pptContainer.layoutParams = p }
                    } else {
                        visible(it.pptContainer)
                        // Posted so the resize runs after the pending layout pass. The 4:3 PPT is
                        // screenWidth tall, so a value of 1000 gives a width of 1333.
                        it.pptContainer.post {
                            (it.pptContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                                height = screenWidth
                                width = (screenWidth * 4.0/3).toInt()
                            }.also { p -> it.pptContainer.layoutParams = p }
                        }
                        (it.videoViewContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                            // A width of 0 lets the ConstraintLayout constraints size the camera
                            // horizontally; its height is a third of screenWidth, e.g. 1000 gives
                            // 333.
                            width = 0
                            height = (screenWidth/3.0f).toInt()
                        }.also { p -> it.videoViewContainer.layoutParams = p }
                        (it.llLandscapePlaceholder.layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = 0
                        }.also { p -> it.llLandscapePlaceholder.layoutParams = p }

                        it.clLiveContainer.post {
                            it.clLiveContainer.layoutParams = it.clLiveContainer.layoutParams.apply {
                                height = screenWidth
                            }
                        }
                    }
                }
            }
        }
    }

    // region 权限
    private fun reqPermission() {
        // The disposable is stored so onDestroy can dispose the subscription; reqPermissionResult
        // handles the result.
        rxPermissionDispose = rxPermissions
                .e(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
                .subscribe(reqPermissionResult())
    }
    // endregion

    internal fun saveOrUpdateLesson(liveRespond: VideoRespond?) {
        // Nothing is saved without a response or without a lessonId.
        val safeLiveRespond = liveRespond?: return

        val videoDownloader = VideoDownloader()
        val lessonId = safeLiveRespond.lessonId ?: return

        val downloadTask = videoDownloader.createTask(lessonId)
        downloadTask.bindLesson(lessonId)
        // startTask returns whether the task began; the record is marked DownLoading if it did and
        // Waiting otherwise.
        DownloadManager.startTask(downloadTask)
                .also { taskStarted ->
                    Lesson(lessonId,
                            safeLiveRespond.courseId ?: "",
                            safeLiveRespond.title ?: "",
                            safeLiveRespond.video?.cover ?: "",
                            safeLiveRespond.video?.url ?: "",
                            ""
                    ).also {
                        // A missing size is stored as -1, and progress fields start at 0.
                        it.totalSize = safeLiveRespond.video?.size ?: -1
                        it.status = if(taskStarted) DownloadStatus.DownLoading.status
                            else DownloadStatus.Waiting.status
                        it.currentSize = 0

                        it.progress = 0
                        it.maxLearnProgress = 0

                        // The condition matches on lessonId, so a second call for the same lesson
                        // updates the existing row instead of adding another.
                        it.saveOrUpdate("lessonId = ?", it.lessonId)
                    }
                }

        // The term row is saved only the first time a termId is seen. return@let leaves only this
        // block, so the event below is still posted.
        termInfo?.let { nonNullTermInfo ->
            if (VideoDownloader.queries.hasTerm(nonNullTermInfo.termId)) return@let

            Term(nonNullTermInfo.termId,
                    nonNullTermInfo.courseId,
                    nonNullTermInfo.title,
                    nonNullTermInfo.image
            ).save()
        }

        // Posted after both writes, so listeners see the saved lesson and term.
        VideoStatusChangeEvent().post()
    }

    private fun showShareDialog(shareTitle: String?, shareUrl: String?) {
        // Nothing is shown when the fragment has no context; the dialog offers two WeChat channels
        // and uses a bundled drawable as the thumbnail.
        context?.let {
            SimpleShareDialog(activity!!).withShareType(
                    ShareChannel.WX,
                    ShareChannel.WX_TIMELINE
            ).withNewsShare(
                    shareUrl,
                    shareTitle,
                    str(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(it, 2131231037)!!.toBitmap()
            ).show()
        }
    }

    /**
     * The reporter reads progress through the getter below. While htSdk is null, the position
     * reads as 0.
     */
    private fun startPgsTask(lesson: Lessons) {
        LearnProgressReporter.instance.startReporting(
                termInfo,
                lesson,
                object : ValueGetter<Int> {
                    override fun get(): Int {
                        val currentPosition = htSdk?.videoCurrentTime?.toInt()?:0

                        return if (3 == videoStatus) {
                            lesson.data.duration
                        } else {
                            currentPosition
                        }
                    }
                })
    }

    private fun updateLearnProgress(lesson: Lessons) {
        // Makes one immediate report using the same rule as startPgsTask: the full duration when
        // videoStatus is 3, otherwise the SDK's current time or 0.
        val currentPosition = htSdk?.videoCurrentTime?.toInt()?:0
        // 上报进度
        val reportPosition = if (3 == videoStatus) {
            lesson.data.duration
        } else {
            currentPosition
        }

        LearnProgressReporter.instance.reportProgress(reportPosition, termInfo, lesson)
    }

    // region override.
    override fun getLiveTokenFailed(errorMsg: String) {
        // The error message from the presenter is shown as a toast, and the player is not
        // initialised.
        showToast(errorMsg)
    }

    override fun getLiveTokenSucceed(liveRespond: LiveRespond?) {
        this.liveRespond = liveRespond
        // liveType is set before initHtSdk because refreshLayout inside it reads the type; a null
        // response keeps the previous type.
        liveRespond?.also {
            liveType = it.type
        }
        initHtSdk(liveRespond)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The size and visibility rules are applied again for the new orientation.
        refreshLayout(newConfig.orientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: presenter subscriptions, then progress reporting, then the SDK, then the
        // permission request.
        presenter?.unsubscribe()
        LearnProgressReporter.instance.stopReporting()
        htSdk?.also {
            // 释放
            it.release()
        }
        i.v.a.c.g()
        // The subscription is disposed only if it exists and has not already been disposed.
        if (rxPermissionDispose != null && !rxPermissionDispose!!.isDisposed) {
            rxPermissionDispose?.dispose()
        }
    }

    fun onKeyBack() {
        // Leaving from portrait stops periodic reporting first, so the final position reported
        // below is not followed by another scheduled report; in landscape playback goes on.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            LearnProgressReporter.instance.stopReporting()
        }
        // The current position is reported on every back press, in either orientation.
        lessons?.also { updateLearnProgress(it) }

        // Back in portrait closes the screen; back in landscape only returns to portrait.
        if(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 关闭播放页面
            activity as? PlaybackActivity
            activity?.finish()
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onPause() {
        super.onPause()
        htSdk?.apply {
            // isVideoPlaying is compared with true, so a null result counts as not playing and
            // sets the lock instead of pausing.
            if (true == isVideoPlaying()) {
                onPause()
            } else {
                isVideoStatueLocked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        htSdk?.apply {
            // The lock is cleared after one skipped resume, so later resumes reach the SDK again.
            if (isVideoStatueLocked) {
                isVideoStatueLocked = false
            } else {
                onResume()
            }
        }

        // A watch event with the term, live and lesson ids is tracked on every resume, and ids
        // that are not set are passed as null.
        AnalyticsTracker.instance.trackWatchLesson(
                termInfo?.termId,
                lessons?.data?.liveId,
                lessons?.data?.lessonId,
                "live_video"
        )
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.instance.trackEvent("watch_lesson")
    }

    override fun start() {
        // Without a presenter, no token is requested and the SDK is never initialised, but the
        // layout and progress reporting below still start. With one, the tab strip is hidden.
        if (presenter != null) {
            presenter!!.subscribe()
            gone(layout.tabLayout)
            lessons?.data?.liveId?.let { presenter?.getLiveToken(it) }
        }

        initLayout()
        // Reporting starts before the token arrives, so early reports carry position 0 unless
        // videoStatus is 3.
        lessons?.let { startPgsTask(it) }
    }

    override fun setPresenter(presenter: PlaybackContract.Presenter) {
        // Must be called before start, otherwise start skips the token request.
        this.presenter = presenter
    }
}
