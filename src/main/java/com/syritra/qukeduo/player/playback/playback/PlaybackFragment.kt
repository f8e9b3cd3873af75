/*
 * Drives a lesson replay screen. Once the presenter delivers a LiveRespond through showLiveInfo,
 * the fragment checks the stored download record for a cached copy and binds the title and toolbar
 * buttons. It then takes an ILiveSdk from LiveSdkManager for the response's platform and
 * initialises it from either the server data or a local package path. initPlayer wires play/pause,
 * speed and seek controls to that SDK, and a PlaybackInitListener feeds status back through
 * updatePlayStatus. Learning progress goes to ProgressReporter on a timer and again on pause and
 * exit, and the download button runs a task whose status drives the download icon.
 */
package com.syritra.qukeduo.player.playback.playback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.basebusiness.module.utils.ValueProvider
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.unit.utils.ProgressReporter
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.LiveType
import com.syritra.qukeduo.bean.PlatformType
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.core.viewext.screenHeight
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.file.FileCleaner
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.downloader.task2.DownloadTask
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.entity.CCDNItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetWorkEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.HTInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.Mode
import com.syritra.qukeduo.live.broadcast.live.listener.IOnGetNetworkChoicesCallback
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.UpdateEvent
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.lessoninfo.LessonInfoFragment
import com.syritra.qukeduo.player.playback.playbackcontent.PlayerBackContentFragment
import com.syritra.qukeduo.player.playback.view.speed.SpeedDialog
import com.syritra.qukeduo.player.playback.view.switchline.SwitchLineDialog
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener
import java.io.File
import kotlin.jvm.internal.Ref
import unnamed.ThemeColors

/**
 * View side of PlaybackContract. The presenter arrives through setPresenter; if none has been set,
 * start() requests nothing, so showLiveInfo, which does all SDK setup, is never reached from here.
 */
class PlaybackFragment : BaseFragment(), PlaybackContract.View {

    /**
     * Set from outside. It is read for tracking, for progress reports and when a download stores
     * its Term row. setupViews passes it to lessonInfoFragment only if it is already non-null when
     * start() runs.
     */
    var termInfo: TermInfoRespond? = null
    /**
     * The response last passed to showLiveInfo, possibly null. exitPlayback reports progress with
     * it, and loadNetworkLines reads its platform to choose how a line is applied.
     */
    var liveRespond: LiveRespond? = null
        private set

    /**
     * Starts true because initPlayer resumes the SDK straight away. A container tap flips it, the
     * play/pause callback sets it, and updatePlayStatus overwrites it from SDK status codes.
     */
    internal var isPlaying = true
    /**
     * Must be set before start(), which requests live info for it; onResume also sends it with the
     * watch-lesson tracking event.
     */
    var playbackId: String = ""
    /**
     * Becomes true in showLiveInfo when the stored record is a completed download with an HT token
     * or an unzipped package. While it is true, landscape never shows the switch-line text.
     */
    private var hasCachedVideo: Boolean? = false
    /**
     * Null until bindLiveRespond stores the LiveSdkManager instance, so lifecycle callbacks that
     * run before the response arrives leave playback untouched.
     */
    internal var liveSdk: ILiveSdk? = null
    /**
     * Defaults to the Normal type and is overwritten only by a non-null response. applyOrientation
     * uses it to decide which of the video and PPT containers to size or hide.
     */
    private var liveType = LiveType.Normal.type
    /**
     * Holds the subscription from requestStoragePermission; onDestroy disposes it if it is still
     * live.
     */
    private var disposable: Disposable? = null
    private val rxPermissions by lazy { RxPermissions(this) } // 获取下载视频的权限
    private val resultIntent: Intent by lazy { Intent() }
    /**
     * Set only when the stored record has reached ZipFinish. When it is non-empty, initLiveSdk
     * replays from this path instead of the server room.
     */
    private var localVideoPath: String? = null // 本地缓存视频路径
    /**
     * Once filled by loadNetworkLines it is never cleared, so the SDK is asked for the line list
     * only while this is null.
     */
    internal var cdnItems: List<CCDNItem>? = null // CC CDN列表
    internal val switchLineDialog by lazy { SwitchLineDialog() } // 切换播放节点
    /**
     * Portrait height is 210/375 of the screen width in integer arithmetic; for example, 1080 *
     * 210 / 375 = 604.
     */
    private val playerHeight = screenWidth * 210 / 375 // 视频高度：竖屏状态
    private val videoDownloadDialog: CenterCommonDialog by lazy { CenterCommonDialog() } // 下载视频时Dialog
    /**
     * Built in start() from vodSpeed. Reading it before start() runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var speedDialog: SpeedDialog // 选择倍速
    /**
     * Changed only by updatePlayStatus for status 3. From then on, every progress report sends the
     * lesson's full duration instead of the SDK's current time.
     */
    private var videoType = 5
    private var presenter: PlaybackContract.Presenter? = null
    /**
     * Set by onPause when the SDK was already paused. The next onResume consumes the flag instead
     * of resuming, so a pause the user chose survives a trip to the background.
     */
    private var pausedForResume = false
    /**
     * Read from the activity intent's "vodSpeed" extra in start(), defaulting to 1, and used as
     * the speed dialog's initial value.
     */
    private var vodSpeed = 1f

    /**
     * Lazily built on first access inside the generateView block; every view and click callback
     * below is reached through it.
     */
    private val layout by lazy { PlaybackLandscapeView() }

    /**
     * Registers the view builder. When it runs with a context, the landscape layout is added
     * filling the parent and storage permissions are requested; if the context is null, neither
     * happens.
     */
    init {
        generateView {
            context?.let {
                // 初始化
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent))
                requestStoragePermission()
            }
        }
    }

    private val titles by lazy {
        arrayListOf(str(R.string.syritra_qukeduo_player_lesson_info))
    }
    private val lessonInfoFragment by lazy { LessonInfoFragment() }
    /**
     * Holds the same LessonInfoFragment instance that setupViews binds term info to.
     */
    private val fragmentList by lazy { arrayListOf(lessonInfoFragment) }

    override fun setPresenter(presenter: PlaybackContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Order of setup: the speed is read and the speed dialog built, then the presenter subscribes
     * and requests live info for playbackId with the share flag, and finally static click handlers
     * are installed. Everything that needs the SDK waits for showLiveInfo.
     */
    override fun start() {
        vodSpeed = activity?.intent?.getFloatExtra("vodSpeed", 1f) ?: 1f
        speedDialog = SpeedDialog(vodSpeed)
        presenter?.subscribe()
        presenter?.requestLiveInfo(playbackId, fromShareFlag())
        setupViews()
    }

    /**
     * With background play off, resumes the SDK unless onPause recorded that it was already
     * paused. With background play on, lifecycle events leave playback alone. The watch-lesson
     * tracking event is sent on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!VideoSettingDialog.isBackPlayEnabled) {
            liveSdk?.let {
                if (pausedForResume) {
                    pausedForResume = false;
                } else {
                    it.onResume()
                }
            }
        }
        BuriedPoint.trackWatchLesson(termInfo?.termId, playbackId, null, "live_video")
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackCustomEvent("watch_lesson")
    }

    /**
     * With background play off, pauses only a playing SDK; otherwise it sets pausedForResume so
     * that onResume will not start playback the user had stopped.
     */
    override fun onPause() {
        super.onPause()
        if (!VideoSettingDialog.isBackPlayEnabled) {
            liveSdk?.let {
                if (it.isVideoPlaying()) {
                    it.onPause()
                } else {
                    pausedForResume = true
                }
            }
        }
    }

    /**
     * liveSdk comes from LiveSdkManager.getInstance, so a PlaybackActivity now in front may hold
     * the same instance. The SDK is released only when the tracked current activity is not a
     * PlaybackActivity; the presenter, periodic reporting and the permission subscription are
     * always torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        ProgressReporter.stopPeriodicReport()
        if (ActivityTracker.currentActivity !is PlaybackActivity) {
            liveSdk?.release()
        }
        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Back runs exitPlayback. The full-screen icon forces landscape, which returns through
     * onConfigurationChanged. The share icon shows only when the screen was not opened from a
     * share.
     */
    private fun setupViews() {
        layout.apply {
            onBackClick = {
                exitPlayback()
            }
            imgScreen.setOnClickListener {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            imgShare.visibility = if (fromShareFlag() == 0) View.VISIBLE else View.GONE
        }
        // commitAllowingStateLoss lets the content fragment be added even after state has been
        // saved, instead of throwing; the transaction may then be lost if the state is restored.
        childFragmentManager
            ?.beginTransaction()
            ?.add(layout.contentLayout.id, PlayerBackContentFragment())
            ?.commitAllowingStateLoss()
        termInfo?.let {
            lessonInfoFragment.bindTermInfo(it)
            lessonInfoFragment.termInfo = it
        }
    }

    /**
     * Rotation reaches this callback in place, so container sizes must be recomputed here for the
     * new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("------QQQQQQQQ------", "2222")
        applyOrientation(newConfig.orientation)
    }

    /**
     * Only portrait and landscape are handled; any other value, including undefined, leaves the
     * layout as it is. In portrait the player row is full width and layout.playerHeight tall, and
     * in landscape it fills the parent.
     */
    private fun applyOrientation(orientation: Int?) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> { //竖屏状态
                layout.btnVideoSetting.visibility = View.VISIBLE
                layout.txtSwitchLine.visibility = View.GONE
                Logger.error("这行日志有多重要，我这么说吧，它是人类认知世界里玄学和科学的平衡点" + screenHeight + ", " + screenWidth)

                layout.rlPlayerContainer.apply {
                    val params = layoutParams as LinearLayout.LayoutParams
                    horizontalPadding = 0
                    params.width = screenWidth
                    params.height = layout.playerHeight
                    layoutParams = params
                }

                layout.llLandscapePlaceholder.makeGone()
                layout.txtSpeed.makeGone()
                layout.imgScreen.makeVisible()

                // Video only: the video container gets a 16:9 box of the screen width, for example
                // 1080 wide gives 1080 * 9 / 16 = 607 after truncation. The change is posted so it
                // applies after the pending layout pass.
                if (liveType == LiveType.OnlyCamera.type) { // 仅有视频
                    layout.pptContainer.makeGone()
                    layout.videoViewContainer.apply {
                        //设置竖屏时的尺寸
                        post {
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.width = screenWidth
                            params.height = (screenWidth * 9f / 16).toInt()
                            layoutParams = params
                        }
                    }
                } else if (liveType == LiveType.OnlyPPT.type) { // 仅有PPT
                    layout.videoViewContainer.makeGone()
                    layout.pptContainer.apply {
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = screenWidth
                            height = (screenWidth * 9f / 16).toInt()
                            layoutParams = this
                        }
                    }
                } else {
                    layout.imgLogoContainer.makeVisible()
                    layout.applyLayoutMode(orientation, layout.pptLarge)
                    layout.clLiveContainer.apply {
                        val params = layoutParams as RelativeLayout.LayoutParams
                        horizontalPadding = 0
                        layoutParams = params
                    }
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> { // 横屏状态
                layout.btnVideoSetting.visibility = View.GONE
                // The switch-line text is shown only when no cached copy is playing and the
                // platform is not 2.
                if (!hasCachedVideo!! && liveRespond?.platform != 2) {
                    layout.txtSwitchLine.visibility = View.VISIBLE
                }
                // Target height for the live container, for example a 1080 screen width with a 63
                // px status bar gives 1017.
                val newHeight = screenWidth - StatusBarUtils.getStatusBarHeight(requireContext())
                layout.rlPlayerContainer.apply {
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.width = matchParent
                    params.height = matchParent
                    layoutParams = params
                }

                layout.imgScreen.makeGone()
                layout.txtSpeed.makeVisible()
                layout.imgLogoContainer.makeGone()
                layout.llLandscapePlaceholder.makeVisible()

                if (liveType == LiveType.OnlyCamera.type) { // 仅有视频
                    layout.pptContainer.makeGone()
                    layout.videoViewContainer.apply {
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = matchParent
                            width = matchParent
                            layoutParams = this
                        }
                    }
                } else if (liveType == LiveType.OnlyPPT.type) { // 仅有PPT
                    layout.videoViewContainer.makeGone()
                    layout.pptContainer.apply {
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = matchParent
                            width = matchParent
                            layoutParams = this
                        }
                    }
                } else {
                    layout.applyLayoutMode(orientation, layout.pptLarge)
                    // In ConstraintLayout a width of 0 means the width follows the view's
                    // constraints.
                    layout.llLandscapePlaceholder.layoutParams = (layout.llLandscapePlaceholder.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = 0
                    }
                    layout.clLiveContainer.apply {
                        // Posted so the height is set after the current layout pass has finished.
                        post {
                            val params = layoutParams
                            params.height = newHeight
                            layoutParams = params
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for storage write and phone-state permissions once; each result is ignored, and the
     * download path checks storage again through AndPermission.
     */
    private fun requestStoragePermission() {
        disposable = rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
            .subscribe {
                // 结果不做处理
            }
    }

    /**
     * 初始化回放SDK
     */
    private fun initLiveSdk(context: Context, liveRespond: LiveRespond?) {
        // HT: init receives both containers, the token, the course id and normal playback mode,
        // and initPlayer is wired immediately afterwards.
        if (liveRespond?.platform == PlatformType.HT.type) {
            liveSdk?.init(context,
                HTInitBean(layout.pptContainer,
                    layout.videoViewContainer,
                    liveRespond.htToken,
                    liveRespond.htCourseId,
                    Mode.PLAYBACK_NORMAL))
            initPlayer(liveRespond)
        } else if (liveRespond?.platform == PlatformType.CC.type) {
            // CC with a local package: initReplay gets no bean, only the path. A DocView goes into
            // the PPT container, and the attach call gets a factory that adds a TextureView to the
            // video container whenever the SDK asks for one.
            if (!TextUtils.isEmpty(localVideoPath)) {
                liveSdk?.initReplay(context, null, localVideoPath)
                val ccDocView = DocView(context)
                // PPT容器
                layout.pptContainer.addView(ccDocView,
                    ViewGroup.LayoutParams(matchParent, matchParent))

                liveSdk?.attachCcDWLiveReplay(context, ccDocView, localVideoPath) {
                    val ccTextureView = TextureView(context)
                    layout.videoViewContainer.addView(ccTextureView,
                        ViewGroup.LayoutParams(matchParent, matchParent))
                    ccTextureView
                }
                initPlayer(liveRespond)
            } else {
                // CC online: the bean's callback adds the DocView and runs initPlayer, so the
                // player controls are wired only when the SDK invokes it. For any other platform,
                // nothing is initialised.
                val bean = CcInitBean(liveRespond.huodeRoomId,
                    liveRespond.huodeUserId,
                    UserCache.getId().toString(),
                    liveRespond.huodeLiveId,
                    null,
                    liveRespond.huodeViewerToken,
                    liveRespond.huodeRecordId,
                    liveRespond.groupId) {
                    val ccDocView = DocView(context)
                    // PPT容器
                    layout.pptContainer.addView(ccDocView,
                        ViewGroup.LayoutParams(matchParent, matchParent))
                    initPlayer(liveRespond)
                    ccDocView
                }
                liveSdk?.initReplay(context, bean, null)
            }
        }
    }

    private fun bindLiveRespond(liveRespond: LiveRespond?) {
        layout.txtTitle.text = liveRespond?.title
        // The download icon shows unless platform 1 lacks an HT token or course id, or platform 2
        // lacks a package URL or size. For example, platform 2 with a URL but an empty size hides
        // it; a null response shows it.
        if ((!TextUtils.isEmpty(liveRespond?.htToken) && !TextUtils.isEmpty(liveRespond?.htCourseId)) ||
            liveRespond == null || liveRespond.platform != 1) {
            if ((!TextUtils.isEmpty(liveRespond?.huodeOfflinePackageUrl) && !TextUtils.isEmpty(liveRespond?.huodeOfflinePackageSize)) ||
                liveRespond == null || liveRespond.platform != 2) {
                layout.imgDownload.visibility = View.VISIBLE
            } else {
                layout.imgDownload.visibility = View.GONE
            }
        } else {
            layout.imgDownload.visibility = View.GONE
        }

        // The instance getInstance returns is released before it is stored and initialised, so a
        // previous replay's state is torn down first.
        LiveSdkManager.init(liveRespond?.platform)
        LiveSdkManager.getInstance()?.release()
        liveSdk = LiveSdkManager.getInstance()
        context?.run {
            liveSdk?.let {
                initLiveSdk(this, liveRespond)
            }
        }

        // 根据当前屏幕配置初始化界面
        applyOrientation(resources.configuration.orientation)

        // Share, download and switch-line handlers are installed only when both the share title
        // and URL are non-null; otherwise this method sets none of them.
        if (liveRespond?.shareTitle != null && liveRespond.shareUrl != null) {
            layout.apply {
                imgShare.imageResource = R.drawable.icon_share_white
                // 分享
                onShareClick = {
                    showShareDialog(liveRespond.shareTitle ?: "", liveRespond.shareUrl ?: "")
                }
                // 下载
                onDownloadClick = {
                    AndPermission.with(context)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            // Validates the platform's resources before downloading: platform 2
                            // needs a package URL, and platform 1 needs both an HT token and a
                            // course id.
                            if (TextUtils.isEmpty(liveRespond.huodeOfflinePackageUrl) && liveRespond.platform == 2) {
                                ToastUtil.show("下载链接异常")
                            } else if ((TextUtils.isEmpty(liveRespond.htToken) || TextUtils.isEmpty(liveRespond.htCourseId)) && liveRespond.platform == 1) {
                                ToastUtil.show("下载资源异常")
                            } else {
                                doVideoDownload(liveRespond)
                            }
                        }
                        .onDenied {
                            context?.let {
                                Toast.makeText(it, "请手动开启存储权限", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .start()
                }
                // 切换路线
                onSwitchLineClick = SwitchLineDialogShower(this, this@PlaybackFragment, liveRespond)
            }
        }
    }

    /**
     * 点击下载
     */
    private fun doVideoDownload(liveRespond: LiveRespond) {
        // Chooses the action from the stored record's status. ZipFinish shows the complete icon,
        // and waiting, downloading, paused or unzipping show the loading icon. Completed counts as
        // done only for a record with an HT token. Anything else, including no record or Failed,
        // starts a new download.
        val live: Live? = DownloadTaskFactory.findLive(liveRespond.liveId)
        Log.i("PlaybackFragment", "doVideoDownload st = ${live?.status}")
        when (live?.status) {
            DownloadStatus.ZipFinish.status -> showDownloadComplete()
            DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status,
            DownloadStatus.Pause.status,
            DownloadStatus.ZipStart.status -> showDownloadLoading()
            DownloadStatus.Completed.status -> {
                if (!TextUtils.isEmpty(live?.htToken)) {
                    showDownloadComplete()
                } else {
                    showDownloadLoading()
                }
            }
            else -> {
                // Network gate: with no connection only a toast appears, on a non-WiFi connection
                // a confirm dialog starts the download, and on WiFi it starts at once.
                if (!NetworkUtils.isConnected()) {
                    context?.let {
                        Toast.makeText(it, str(R.string.syritra_qukeduo_toast_network_not_connected),
                            Toast.LENGTH_SHORT).show()
                    }
                } else if (!NetworkUtils.isWifiConnected()) {
                    CommonDialog(context!!).apply {
                        setContent(str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_wifi))
                        confirmAction = {
                            startDownload(liveRespond)
                            showDownloadLoading()
                        }
                    }.show()
                } else {
                    startDownload(liveRespond)
                    showDownloadLoading()
                }
            }
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload(liveRespond: LiveRespond?) {
        // Builds a download task and its Live row; nothing happens when liveId is null.
        liveRespond?.run {
            context?.let {
                Toast.makeText(it, "开始下载", Toast.LENGTH_SHORT).show()
            }
            val downloadTaskFactory = DownloadTaskFactory()
            liveId?.let {
                var ts: DownloadTask? = null
                // Platform 1 gets an HT task tagged with the course id, and its CC fields are
                // stored blank.
                val live = if (platform == 1) {
                    ts = downloadTaskFactory.createHtLiveTask(liveId, htToken, htCourseId, DownloadType.HT.type)
                    ts.tag = htCourseId
                    Live(liveId = liveId ?: "",
                        termId = termId ?: "",
                        type = type,
                        duration = duration,
                        platform = platform,
                        shareTitle = shareTitle ?: "",
                        shareUrl = shareUrl ?: "",
                        huodeUserId = "",
                        huodeRoomId = "",
                        huodeLiveId = "",
                        huodeRecordId = "",
                        huodeViewerToken = "",
                        groupId = groupId ?: "",
                        title = title ?: "",
                        image = cover ?: "",
                        url = "",
                        localPath = "",
                        htToken = htToken ?: "",
                        htCourseId = htCourseId ?: "")
                } else { // CC
                    // The file name is the text after the last slash, for example ".../pkg/a.zip"
                    // gives "a.zip"; with no slash, lastIndexOf returns -1, so the whole string is
                    // kept.
                    val fileName = huodeOfflinePackageUrl.run {
                        substring(lastIndexOf("/") + 1)
                    }
                    // toLong requires the size string to be a decimal number. The same
                    // Storage.setCCVideoDir result is used for the bean, the task and the row's
                    // localPath.
                    val downloadBean = CCDownloadBean(huodeOfflinePackageUrl,
                        Storage.setCCVideoDir(context,
                            liveId,
                            fileName),
                        DownloadStatus.Waiting.status,
                        huodeOfflinePackageSize.toLong(),
                        0)

                    ts = downloadTaskFactory.createLiveTask(liveId, Storage.setCCVideoDir(context,
                        liveId,
                        fileName), downloadBean, DownloadType.CC.type)
                    ts.tag = liveId

                    Live(liveId = liveId ?: "",
                        termId = termId ?: "",
                        type = type,
                        duration = duration,
                        platform = platform,
                        shareTitle = shareTitle ?: "",
                        shareUrl = shareUrl ?: "",
                        huodeUserId = huodeUserId ?: "",
                        huodeRoomId = huodeRoomId ?: "",
                        huodeLiveId = huodeLiveId ?: "",
                        huodeRecordId = huodeRecordId ?: "",
                        huodeViewerToken = huodeViewerToken ?: "",
                        groupId = groupId ?: "",
                        title = title ?: "",
                        image = cover ?: "",
                        url = huodeOfflinePackageUrl ?: "",
                        localPath = Storage.setCCVideoDir(context,
                            liveId,
                            fileName) ?: "")
                }

                val isStartSuc = TaskQueue.startTask(ts)
                // A task the queue starts now is stored as DownLoading, and one it queues is
                // stored as Waiting; sizes and progress are reset.
                live.status = if (isStartSuc) DownloadStatus.DownLoading.status else DownloadStatus.Waiting.status
                live.currentSize = 0L
                if (live.platform == 2) {
                    // Only platform 2 records a total size, taken from the package size.
                    live.totalSize = huodeOfflinePackageSize.toLong()
                }
                live.progress = 0
                live.maxLearnProgress = 0
                // saveOrUpdate keyed by liveId, so downloading the same lesson again updates its
                // existing row instead of adding another.
                live.saveOrUpdate("liveId = ?", live.liveId)
                //term 没有的话则存表
                termInfo?.let {
                    // A Term row is written only the first time a termId appears.
                    if (!DownloadTaskFactory.hasTerm(it.termId)) {
                        Term(it.termId,
                            it.courseId,
                            it.title,
                            it.image).save()
                    }
                }

                // Sends UpdateEvent so that listeners see the new or updated record.
                UpdateEvent().send()

                // When unzipping ends, the row is marked ZipFinish with the temp file path derived
                // from the task's ccVid. showLiveInfo later treats that path as a cached copy and
                // plays it through localVideoPath.
                ts.onZipFinish = { task: DownloadTask ->
                    val path = FileCleaner.getTempFile(File(task.ccVid)).path
                    DownloadTaskFactory.findLive(liveId)?.let { liveObj ->
                        liveObj.status = DownloadStatus.ZipFinish.status
                        liveObj.localPath = path
                        liveObj.saveOrUpdate("liveId = ?", liveObj.liveId)
                    }
                    UpdateEvent().send()
                    updateDownloadIcon(liveRespond)
                }
                // Errors mark the row Failed, and updateDownloadIcon then leaves the default icon,
                // because Failed adds no state.
                ts.onErrorDetail = { _, errorMessage: Exception ->
                    DownloadTaskFactory.findLive(liveId)?.let { liveObj ->
                        liveObj.status = DownloadStatus.Failed.status
                        liveObj.saveOrUpdate("liveId = ?", liveObj.liveId)
                    }
                    updateDownloadIcon(liveRespond)
                    UpdateEvent().send()
                    Logger.error(errorMessage.toString())
                }
                ts.onFinished = { _ ->
                    updateDownloadIcon(liveRespond)
                }
            }
        }
    }

    /**
     * Always resets to the default 19x18 dp icon first, then overlays the stored status with the
     * same mapping as doVideoDownload. A missing record or Failed keeps the default.
     */
    internal fun updateDownloadIcon(liveRespond: LiveRespond?) {
        resetDownloadIcon()
        liveRespond?.run {
            val live = DownloadTaskFactory.findLive(liveRespond.liveId)
            when (live?.status) {
                DownloadStatus.ZipFinish.status -> {
                    showDownloadComplete()
                }
                DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status,
                DownloadStatus.Pause.status, DownloadStatus.ZipStart.status
                -> {
                    showDownloadLoading()
                }
                DownloadStatus.Completed.status -> {
                    if (!TextUtils.isEmpty(live?.htToken)) {
                        showDownloadComplete()
                    } else {
                        showDownloadLoading()
                    }
                }
                DownloadStatus.Failed.status -> {
                }
            }
        }
    }

    private fun resetDownloadIcon() {
        val layoutParams = layout.imgDownload.layoutParams
        layoutParams.width = DensityUtil.dp2px(19f)
        layoutParams.height = DensityUtil.dp2px(18f)
        layout.imgDownload.setImageResource(R.drawable.icon_vod_player_top_download)
    }

    /**
     * 显示下载加载中样式
     */
    private fun showDownloadLoading() {
        // The loading and complete styles both widen the icon to 30x18 dp; resetDownloadIcon
        // restores 19 dp.
        val layoutParams = layout.imgDownload.layoutParams
        layoutParams.width = DensityUtil.dp2px(30f)
        layoutParams.height = DensityUtil.dp2px(18f)
        layout.imgDownload.setImageResource(R.drawable.icon_vod_download_loading)
    }

    /**
     * 显示下载成功样式
     */
    private fun showDownloadComplete() {
        val layoutParams = layout.imgDownload.layoutParams
        layoutParams.width = DensityUtil.dp2px(30f)
        layoutParams.height = DensityUtil.dp2px(18f)
        layout.imgDownload.setImageResource(R.drawable.icon_vod_download_complete)
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer(liveRespond: LiveRespond) {
        // Needs both a context and an SDK; without either, no controls are wired.
        if (context != null) {
            liveSdk?.let { sdk ->
                //设置白板背景
                sdk.setWhiteboardBackgroundColor(ThemeColors.getBlack())
                layout.apply {

                    // A container tap toggles playback, and every pause also sends a one-off
                    // progress report.
                    onContainerClick = {
                        isPlaying = !isPlaying
                        if (isPlaying) {
                            sdk.onResume()
                        } else {
                            sdk.onPause()
                            reportLiveProgress(liveRespond)
                        }
                    }

                    // 播放暂停
                    onPlayPauseChanged = { playing: Boolean ->
                        isPlaying = playing
                        if (playing) {
                            sdk.onResume()
                        } else {
                            sdk.onPause()
                            reportLiveProgress(liveRespond)
                        }
                    }
                    // 选择倍速
                    txtSpeed.setOnClickListener(SpeedButtonClickHandler(this, sdk, this@PlaybackFragment, liveRespond))

                }
                // Set while the user drags the seek bar, so position updates leave it alone.
                val seeking = Ref.BooleanRef()
                // The seek bar listener and the playback listener share the seeking flag so they
                // agree on when a drag is in progress.
                layout.seekBar.onSeekBarChangeListener(SeekBarSetup(layout, seeking, sdk, this, liveRespond))
                // Once the replay is ready the bar, its position and the status updates are set up.
                sdk.setPlaybackListener(PlaybackInitListener(layout, seeking, sdk, this, liveRespond))
                // Starts playback, which matches isPlaying starting as true.
                sdk.onResume()
            }
        }
    }

    fun exitPlayback() {
        // In portrait, back stops periodic reporting, sends a final report and finishes the
        // activity. In landscape it sends a report and rotates to portrait instead, leaving
        // periodic reporting running.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ProgressReporter.stopPeriodicReport()
        }
        Log.i("jfjf", liveRespond.toString())
        liveRespond?.let {
            reportLiveProgress(it)
        }
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            activity as? PlaybackActivity
            activity?.finish()
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * The replay's status as the SDK reports it: 2 playing, 1 and 5 not playing, 3 complete, after
     * which the reported progress is the full lesson duration (see reportLiveProgress and
     * reportLearnProgress).
     */
    internal fun updatePlayStatus(status: Int) {
        when (status) {
            1, 5 -> isPlaying = false
            2 -> isPlaying = true
            // videoType is never reset, so once status 3 arrives every later report sends the full
            // duration even if the replay is restarted. Status codes not listed here are ignored.
            3 -> {
                videoType = 3
                isPlaying = false
                ProgressReporter.stopPeriodicReport()
            }
        }
    }

    internal fun reportLiveProgress(liveRespond: LiveRespond) {
        // Current SDK time is truncated to Int, or 0 without an SDK; after completion the lesson
        // duration is sent instead. The last argument is true only when the screen was not opened
        // from a share.
        val duration: Int = liveSdk?.getVideoCurrentTime()?.toInt() ?: 0
        ProgressReporter.updateLearnProgress(if (3 == videoType) liveRespond.duration else duration,
            termInfo,
            liveRespond,
            fromShareFlag() == 0)
    }

    private fun reportLearnProgress(liveRespond: LiveRespond) {
        // Same value rule as reportLiveProgress, but the provider is evaluated on each periodic
        // report, so every tick reads the SDK's time at that moment.
        ProgressReporter.startPeriodicReport(termInfo, liveRespond, object : ValueProvider<Int> {
            override fun get(): Int {
                val duration: Int = liveSdk?.getVideoCurrentTime()?.toInt() ?: 0
                return if (3 == videoType) liveRespond.duration else duration
            }
        }, fromShareFlag() == 0)
    }

    private fun showShareDialog(shareTitle: String, shareUrl: String) {
        context?.let {
            // Offers ShareType.WX and WX_TIMELINE with a thumbnail converted from a drawable
            // resource; nothing is shown without a context.
            SimpleShareDialog(activity!!)
                .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
                //设置分享内容
                .setShareLinkBitmap(shareUrl,
                    shareTitle,
                    str(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(it, R.drawable.icon_share_thumb)?.toBitmap()!!)
                .show()
        }
    }

    override fun showLiveInfo(liveInfo: LiveRespond?) {
        // Order matters: liveType, hasCachedVideo and localVideoPath are set before
        // bindLiveRespond, because initLiveSdk and applyOrientation read them.
        liveRespond = liveInfo
        if (liveInfo != null) {
            liveType = liveInfo.type
        }
        val live = DownloadTaskFactory.findLive(liveRespond?.liveId)
        // A completed record with an HT token counts as cached without setting a local path; a
        // ZipFinish record also supplies localVideoPath.
        if (live != null && !TextUtils.isEmpty(live.htToken) && live.status == DownloadStatus.Completed.status) {
            toast("即将播放缓存视频")
            hasCachedVideo = true
        }
        if (live != null && live.status == DownloadStatus.ZipFinish.status) {
            toast("即将播放缓存视频")
            localVideoPath = live.localPath
            hasCachedVideo = true
        }
        bindLiveRespond(liveInfo)
        liveInfo?.let {
            updateDownloadIcon(it)
        }
        // Periodic progress reporting starts only once a response exists.
        liveRespond?.let {
            reportLearnProgress(it)
        }
    }

    override fun showTermInfo(errorMsg: String) {
        // Shows the presenter's error text as a toast.
        toast(errorMsg)
    }

    internal fun loadNetworkLines() {
        // Queries the SDK only while no lines are cached. The saved node key defaults to Auto,
        // which is persisted on first use.
        if (cdnItems == null) {
            liveSdk?.getNetworkList(object : IOnGetNetworkChoicesCallback {

                override fun onGetChoicesSuccess(cNetWorkEntity: CNetWorkEntity?) {
                    cdnItems = cNetWorkEntity?.cdnItems
                    var key: String = CacheManager.getString("key_playback_selected_node", "")
                    if (key.isBlank()) {
                        key = SwitchLineDialog.LineType.Auto.type
                        CacheManager.putString("key_playback_selected_node", key)
                    }
                    // Platform 1 selects by index of the operator whose key matches within the
                    // first CDN item; if the CDN list is absent, the index falls back to 0.
                    if (liveRespond?.platform == 1) {
                        val cnetItem = cdnItems?.firstOrNull()?.operators?.firstOrNull { it.key == key }
                        val position = cdnItems?.firstOrNull()?.operators?.indexOf(cnetItem)
                        liveSdk?.setNetwork(position ?: 0, null, object : IOnSetNetworkCallback {

                            override fun onSwitchSuccess() {}

                            override fun onSwitchError(msg: String?) {}
                        })
                    } else if (liveRespond?.platform == 2) {

                        // Platform 2 always passes index 0 with a CNetItem built from the matching
                        // operator's name and key. Results of both switch callbacks are ignored.
                        val cnetItem = cdnItems?.firstOrNull()?.operators?.firstOrNull { it.key == key }

                        liveSdk?.setNetwork(0,
                            CNetItem(cnetItem?.name, cnetItem?.key),
                            object : IOnSetNetworkCallback {
                                override fun onSwitchError(msg: String?) {}

                                override fun onSwitchSuccess() {}

                            })
                    }

                }

                // Failure is only logged; cdnItems stays null, so the next call asks again.
                override fun onGetChoicesError(errorMsg: String?) {
                    Logger.error(errorMsg.toString())
                }
            }, true)
        }
    }

    /**
     * Returns 0 when there is no activity or the "fromShare" extra is absent. A non-zero value
     * hides share and marks progress reports with false.
     */
    private fun fromShareFlag(): Int {
        return activity?.intent?.getIntExtra("fromShare", 0) ?: 0
    }
}
