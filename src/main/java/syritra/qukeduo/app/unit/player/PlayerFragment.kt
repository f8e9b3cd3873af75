/*
 * Runs the playing screen for one lesson, either as a live room driven by htSdk or as a recorded
 * video or replay in the GSY player, and lays both out for portrait and landscape. start() picks
 * the path from the lesson type and status, trims the tab pages and builds the tabs through
 * initLayout. It then asks the presenter for a lesson link or a live token, and the presenter's
 * success callbacks call initGSYVideoPlayer or initHtSdk. Both setup paths end in doPdfPPt,
 * doVideoDownload and refreshLayout, and refreshLayout also runs on every orientation change. Chat
 * and broadcast events go to both the portrait tab pages and the landscape chat overlay.
 */
package syritra.qukeduo.app.unit.player

import ColorPalette
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.consts.TFMode
import com.zalrerex.sdk.event.HtDispatchChatMessageListener
import com.zalrerex.sdk.event.LiveInListener
import com.zalrerex.sdk.event.OnGetNetworkChoicesCallback
import com.zalrerex.sdk.module.BroadcastEntity
import com.zalrerex.sdk.module.CDNItem
import com.zalrerex.sdk.module.ChatEntity
import com.zalrerex.sdk.module.NetWorkEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.download.video.entity.Lesson
import syritra.qukeduo.app.download.video.entity.Term
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.main.TabAdapter
import syritra.qukeduo.app.unit.player.announcement.AnnouncementFragment
import syritra.qukeduo.app.unit.player.chat.AllBannedRespond
import syritra.qukeduo.app.unit.player.chat.BannedStatus
import syritra.qukeduo.app.unit.player.chat.ChatFragment
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import syritra.qukeduo.app.unit.player.chat.ChatTypeEnum
import syritra.qukeduo.app.unit.player.chat.LandscapeChatLayout
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoFragment
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.view.DraggableLiveBall
import syritra.qukeduo.app.view.LessonStatusView
import syritra.qukeduo.app.view.PPTDownLoadView
import syritra.qukeduo.app.view.VideoDownLoadView
import syritra.qukeduo.app.view.dialog.CenterCommonDialog
import syritra.qukeduo.app.view.dialog.announce.LandscapeDialog
import syritra.qukeduo.app.view.dialog.lessonpush.LessonPushDialog
import syritra.qukeduo.app.view.dialog.share.ShareDialog
import syritra.qukeduo.app.view.dialog.speed.SpeedDialog
import syritra.qukeduo.app.view.dialog.switchline.SwitchLineDialog
import syritra.qukeduo.app.view.popWindow.PlayerMoreView
import app.log.adapter.Logger
import app.cache.CacheManager
import app.cache.user.UserPrefs
import app.download.manager.VideoDownloader
import app.download.model2.DownloadStatus
import app.download.ppt.PptDownloader
import app.download.task.DownloadManager
import app.learn.progress.LearnProgressReporter
import app.share.ShareChannel
import app.ui.util.str
import app.ui.util.getScreenHeight2
import app.ui.util.getScreenWidth2
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.showToast
import app.ui.util.loadImageUrl
import app.ui.util.designToPx
import app.util.AnalyticsTracker
import app.util.StatusBarUtil
import app.video.PlayerManagerHolder

/**
 * View side of PlayerContract. The presenter arrives through setPresenter and must be set before
 * start(); with a null presenter, start() makes no requests and trims no pages, and only builds
 * the tabs.
 */
class PlayerFragment : BaseFragment(), PlayerContract.View {
    /**
     * The flag sits on the companion, so one value is shared by every PlayerFragment in the
     * process and outlives a single fragment. refreshLayout reads it to restore the checked state
     * of the chat switch in both orientations.
     */
    companion object {
        //聊天是否可以使用
        var fromChatEnable: Boolean = true
    }

    /**
     * Promotion for the live room, null until getLiveADSucceed stores one. Once the push dialog
     * reports an update, its isCloseAD flag keeps both activity balls hidden on every later
     * refreshBallVisible.
     */
    private var adTerm: AdTerm? = null
    /**
     * Line list from htSdk. It stays null until the first successful fetch, so getLiveLine retries
     * on every refreshLayout while fetches fail and stops fetching once one succeeds.
     */
    private var cdnList: List<CDNItem>? = null
    /**
     * Set only by initHtSdk and null for recorded lessons and replays, which turns every htSdk?.
     * call in the layout and lifecycle code into a no-op.
     */
    private var htSdk: HtSdk? = null
    /**
     * True once initGSYVideoPlayer has run. The start buttons read it to decide between playing
     * and requesting the link or token again, and both failure callbacks reset it to false.
     */
    private var isVideoInit = false
    private var landscapeBall: DraggableLiveBall? = null
    /**
     * The landscape chat overlay view. refreshLayout creates it once and adds it to
     * llLandscapeChatContainer, and the null check keeps later passes from adding a second copy.
     */
    private var landscapeChatListView: View? = null
    /**
     * Lesson being played. Its type and data.status choose between live and video handling
     * throughout, and a null value fails every attending-live check, so it falls into the non-live
     * layout branches.
     */
    var lessons: Lessons? = null
    var liveRespond: LiveRespond? = null
    private var maxProgress = 0
    private var portraitBall: DraggableLiveBall? = null
    private var presenter: PlayerContract.Presenter? = null
    private var rxPermissionDispose: Disposable? = null
    var termInfo: TermInfoRespond? = null
    private var txtSpeed: TextView? = null
    var videoRespond: VideoRespond? = null
    /**
     * Live room layout mode. It is Normal until getLiveTokenSucceed copies the token's type, and
     * refreshLayout chooses between camera-only, PPT-only and two-pane layouts on it.
     */
    private var liveType = LiveType.Normal.type

    private val rxPermissions by lazy { RxPermissions(this) }
    private val resultIntent by lazy { Intent() }
    private val landscapeChatListLayout by lazy { LandscapeChatLayout() }
    /**
     * Portrait player height at a 375:210 ratio of the screen width, computed with integer math
     * when the fragment is constructed. For example, a 1080 px wide screen gives 1080 * 210 / 375
     * = 604.
     */
    private val playerHeight = (getScreenWidth2() * 210 / 375)
    private val videoDownloadDialog by lazy { CenterCommonDialog() }
    private val shareDialog by lazy { ShareDialog() }
    /**
     * Null when the fragment has no context at first access; popupWindow and showPopWindow then do
     * nothing.
     */
    private val playerMoreView by lazy { context?.let { PlayerMoreView(it) } }
    /**
     * Focusable, wrap-content popup holding playerMoreView, given a transparent background
     * drawable so only the menu view itself is drawn.
     */
    private val popupWindow by lazy {
        playerMoreView?.run {
            PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }
    private val lessonPushDialog by lazy { LessonPushDialog() }
    /**
     * Unread badge attached to the tab strip, built on first use. It is null without a context,
     * and setUnreadMessage then does nothing.
     */
    private val badgeView: Badge? by lazy {
        context?.let {
            QBadgeView(it)
                    .a(layout.tabLayout)
                    .a(Gravity.END or Gravity.CENTER_VERTICAL)
                    .a(8F, true)
                    .a(10F.designToPx().toFloat(), 0F, true)
                    .a(false)
        }
    }
    /**
     * Analytics label for onResume: Live only while the status is AttendLive, so a replay of a
     * live lesson reports as Video.
     */
    private val lessonType: String
        get() = if (lessons?.data?.status == LessonStatusView.Status.AttendLive.type) LessonType.Live.type else LessonType.Video.type
    /**
     * Built from the fragment's context on first access. The view factory registered in init and
     * every method below share this one instance.
     */
    private val layout by lazy { PlayerLayout(context) }

    /**
     * Registers the view factory with BaseFragment. requireContext throws if the factory runs
     * while the fragment is not attached.
     */
    init {
        Logger.logError("初始化屏幕宽高成功${getScreenWidth2()}, ${getScreenHeight2()}")
        generateView { layout.createView(requireContext()) }
    }

    /**
     * Tab titles, kept index-aligned with fragmentList. start() removes the same indices from both
     * lists, so the adapter gets lists of equal length.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(
                str(R.string.lesson),
                str(R.string.info),
                str(R.string.chat)
        )
    }
    private val chatFragment by lazy { ChatFragment() }
    private val lessonInfoFragment by lazy { LessonInfoFragment() }
    private val announcementFragment by lazy { AnnouncementFragment() }
    /**
     * Tab pages handed to TabAdapter in initLayout. For videos and replays, start() removes index
     * 0 and then index 1 of the shortened list, which drops chatFragment and then
     * announcementFragment and leaves only lessonInfoFragment.
     */
    private val fragmentList: ArrayList<BaseFragment> by lazy {
        arrayListOf(
                chatFragment,
                lessonInfoFragment,
                announcementFragment
        )
    }
    private val switchLineDialog by lazy { SwitchLineDialog() }
    private val announceDialog by lazy { LandscapeDialog() }
    private val speedDialog by lazy { SpeedDialog() }

    /**
     * Applies a removal to both chat views, so the portrait tab and the landscape overlay keep the
     * same message list.
     */
    internal fun deleteMsg(to: AllBannedRespond) {
        chatFragment.layout.deleteMsg(to)
        landscapeChatListLayout.deleteMsg(to)
    }

    /**
     * Sets the courseware button to one of four states. It shows None without courseware and Look
     * when the file resolved from the URL already exists. Otherwise it shows DownLoad, and a tap
     * asks for permissions and starts the download. The downloader callbacks then move it through
     * Downloading to Look on success, or back to DownLoad on error.
     */
    private fun doPdfPPt(courseWare: CourseWare?) {
        if (courseWare == null) {
            lessonInfoFragment.layout.also {
                it.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.None
                // An empty click handler replaces whatever the button had before, so taps on a
                // lesson without courseware do nothing.
                it.setOnPPTClick { }
            }
        } else {
            val url = courseWare.url
            val layout = lessonInfoFragment.layout
            // A new downloader for each call. The callbacks below are registered on this instance,
            // and the click handlers capture it, so a retry reports through the same callbacks.
            val pptDownloader = PptDownloader()
            val file = pptDownloader.resolveFile(url)
            if (file.exists()) {
                layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Look
                layout.setOnPPTClick {
                    showToast(this@PlayerFragment, "已保存再桌面“趣客多PPT”")
                    AnalyticsTracker.instance.trackElementClick(
                            "live_room_page",
                            "live_room_page_click_pdf",
                            emptyMap()
                    )
                }

            } else {
                layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.DownLoad
                layout.setOnPPTClick {
                    AnalyticsTracker.instance.trackElementClick(
                            "live_room_page",
                            "live_room_page_pdf_download",
                            emptyMap()
                    )
                    // The download starts only after the storage permission is granted; if the
                    // request is denied, the button stays in DownLoad.
                    reqPermission { pptDownloader.download(url) }
                }

                pptDownloader.apply {
                    // Start and progress both swap in a no-op click handler, so taps during a
                    // running download cannot start a second one.
                    setOnStart {
                        layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Downloading
                        layout.setOnPPTClick { }
                    }
                    setOnProgress {
                        layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Downloading
                        layout.setOnPPTClick { }
                    }
                    setOnSuccess {
                        layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.Look
                        layout.setOnPPTClick {
                            showToast(this@PlayerFragment, "已保存再桌面“趣客多PPT”")
                        }
                    }
                    // On error the button returns to DownLoad, and a tap retries through the same
                    // permission path, this time without the analytics event.
                    setOnError {
                        layout.cvPPTDownLoadView.pptStatus = PPTDownLoadView.PptStatus.DownLoad
                        layout.setOnPPTClick {
                            reqPermission { pptDownloader.download(url) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the video cache button from the stored download record for videoRespond's lessonId.
     * Live lessons get UnSupport, Completed shows done, and Waiting, DownLoading, Pause and Failed
     * all show Progress with taps ignored. No record, or any other status, offers DownLoad.
     * Example: a lesson never cached has no record, so a tap opens the confirm dialog; confirming
     * stores a DownLoading or Waiting record, and the recursive call then shows Progress.
     */
    private fun doVideoDownload(videoRespond: VideoRespond?) {
        val layout = lessonInfoFragment.layout
        if (LessonType.Live.type == lessons?.type) {
            layout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.UnSupport
            layout.setOnVideoClick { }
            return
        }

        val lesson = VideoDownloader.queries.findLesson(videoRespond?.lessonId)
        when (lesson?.status) {
            DownloadStatus.Completed.status -> {
                layout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Completed
                layout.setOnVideoClick { }
            }
            DownloadStatus.Waiting.status, DownloadStatus.DownLoading.status, DownloadStatus.Pause.status, DownloadStatus.Failed.status -> {
                layout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
                layout.setOnVideoClick { }
            }
            else -> {
                layout.cvVideoDownLoadView.videoStatus = VideoDownLoadView.VideoStatus.DownLoad
                layout.setOnVideoClick {
                    // The confirm handler is rebound on every tap, so it always captures the
                    // videoRespond this button was built for.
                    videoDownloadDialog.setOnConfirm {
                        saveOrUpdateLesson(videoRespond)
                        // Runs again after saving, so the button reads the new record and leaves
                        // the DownLoad state.
                        doVideoDownload(videoRespond)
                    }
                    videoDownloadDialog.showDialog(fragmentManager)
                }
            }
        }

    }

    /**
     * 获取线路
     */
    fun getLiveLine() {
        // Fetches only until cdnList is set. refreshLayout calls this on every pass; for recorded
        // video htSdk is null, so nothing is requested.
        if (cdnList == null) {
            htSdk?.getNetworkList(object : OnGetNetworkChoicesCallback {
                override fun onGetChoicesSuccess(networkEntity: NetWorkEntity?) {
                    cdnList = networkEntity?.cdnItems
                    // The chosen node key is kept in the cache between sessions. A blank value
                    // means nothing was chosen yet, so Auto is stored and used.
                    val liveNodeKeyCache = CacheManager.instance.getString("key_live_selected_node", "")
                    val liveNodeKey = if (liveNodeKeyCache.isBlank()) {
                        SwitchLineDialog.LineType.Auto.type.also {
                            CacheManager.instance.putString("key_live_selected_node", it)
                        }
                    } else {
                        liveNodeKeyCache
                    }
                    // Applies the saved node by matching its key against the operators of the
                    // first CDN entry only. When nothing matches, item is null and is still passed
                    // to setNetwork with index 0.
                    htSdk?.also { sdk ->
                        val item = cdnList?.firstOrNull()?.operators?.firstOrNull { it.key == liveNodeKey }
                        sdk.setNetwork(0, item, object : Runnable {
                            override fun run() {

                            }
                        })
                    }
                }

                override fun onGetChoicesError(errorMsg: String?) {
                    Logger.logError(errorMsg.toString())
                }
            })
        }
    }


    /**
     * Prepares the GSY player from a lesson link or replay data and starts playback, then
     * refreshes the courseware and cache buttons and the layout. With a null videoRespond only
     * those last steps run, and isVideoInit still becomes true.
     */
    private fun initGSYVideoPlayer(videoRespond: VideoRespond?) {
        videoRespond?.let { videoData ->
            layout.txtTitle.text = videoData.title
            layout.cvGSYVideoPlayer?.also { gsyVideoPlayer ->
                //增加封面
                val imageView = ImageView(gsyVideoPlayer.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImageUrl(videoData.video?.cover ?: "")
                }
                gsyVideoPlayer.thumbImageView = imageView
                //设置播放URL，已缓存完的视频优先播放本地文件
                val lesson = VideoDownloader.queries.findLesson(videoData.lessonId)
                // A finished download plays from disk only if the record exists, its totalSize is
                // positive and currentSize has reached it. A record with totalSize 0, or the -1
                // that saveOrUpdateLesson stores for an unknown size, never counts as complete, so
                // the video streams from the URL.
                val downLocalPath =
                        if (lesson != null && lesson.currentSize >= lesson.totalSize && lesson.totalSize > 0) {
                            lesson.localPath
                        } else {
                            ""
                        }
                if (!downLocalPath.isNullOrBlank()) {
                    gsyVideoPlayer.setUp(downLocalPath, false, "")
                    showToast(this, "即将播放缓存视频")
                } else {
                    gsyVideoPlayer.setUp(videoData.video?.url ?: "", true, "")
                }


                //速度按钮
                val speedView = gsyVideoPlayer.findViewById<TextView>(R.id.txtSpeed)
                // Each tap registers the speed listener again and then seeds the dialog with the
                // player's current speed. The label reads 倍速 at 1.0 and the factor otherwise, so
                // 1.5f shows 1.5x.
                speedView.setOnClickListener {
                    AnalyticsTracker.instance.trackElementClick(
                            "play_lesson_page",
                            "lesson_video_rate",
                            emptyMap()
                    )

                    speedDialog.show(fragmentManager)
                    speedDialog.setOnSpeedChangeListener { speed ->
                        gsyVideoPlayer.speed = speed
                        speedView.text = if (speed == 1.0f) "倍速" else "${speed}x"
                    }
                    speedDialog.setSpeed(gsyVideoPlayer.speed)
                }
                // Kept so refreshLayout can hide the speed label in portrait and show it in
                // landscape for non-live playback.
                txtSpeed = speedView
                gsyVideoPlayer.backButton.setGone()
                // The fullscreen button only rotates the activity to landscape; the relayout
                // follows in onConfigurationChanged through refreshLayout.
                gsyVideoPlayer.fullscreenButton.setOnClickListener {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    AnalyticsTracker.instance.trackElementClick(
                            "play_lesson_page",
                            "lesson_video_fullscreen",
                            emptyMap()
                    )
                }
                Logger.logInfo("learnProgress = ${videoData.learnProgress}")
                // The factor of 1000 turns learnProgress into the player's millisecond position
                // and mirrors the division by 1000 in updateLearnProgress. A progress of 90 seeks
                // to 90000, and no progress starts at 0.
                gsyVideoPlayer.setSeekOnStart(
                        if (videoData.learnProgress != null) {
                            (videoData.learnProgress!! * 1000).toLong()
                        } else {
                            0L
                        }
                )
                Log.i("mmm", "initGSYVideoPlayer startPlayLogic")
                gsyVideoPlayer.startPlayLogic()
            }

            // The share entry appears only when both title and URL are present; otherwise imgMore
            // keeps whatever image and handler it already had.
            if (videoData.shareTitle != null && videoData.shareUrl != null) layout.also {
                it.imgMore.setImageResource(R.drawable.ic_video_more)
                it.setOnShareClick {
                    showPopWindow(videoData.shareTitle, videoData.shareUrl)
                    videoData.courseId?.also { courseId ->
                        AnalyticsTracker.instance.trackElementClick(
                                "course_detail_page",
                                "course_detail_page_share",
                                mapOf("course_title" to videoData.title,
                                        "course_id" to courseId)
                        )
                    }
                }
            }
        }
        // Runs even when videoRespond is null; the courseware is then null, so the PPT button goes
        // to None.
        doPdfPPt(videoRespond?.courseWare)
        //课件缓存
        doVideoDownload(videoRespond)
        isVideoInit = true
        // refreshLayout gets the default reCreate of false here, so the activity ball for the
        // current orientation plays its gif.
        refreshLayout(resources.configuration.orientation)

    }

    /**
     * 初始化互动sdk
     */
    private fun initHtSdk(liveRespond: LiveRespond?) {
        // Brings up the live room. It resets the shared SDK instance and binds it to the PPT and
        // camera containers, then routes chat and room events to the chat views. It loads the
        // broadcasts, lays out the screen and refreshes the courseware and cache buttons. Share
        // setup comes last and only when both title and URL are present.
        layout.txtTitle.text = liveRespond?.title
        // The SDK instance comes from getInstance, so release runs first to clear any room an
        // earlier call set up. refreshLive can bring the token back and run this method again.
        HtSdk.getInstance().release()
        htSdk = HtSdk.getInstance()
        htSdk?.also { htSdk ->
            context?.also {
                // Without a context nothing is initialised, but the listeners below are still
                // registered on the instance.
                htSdk.init(
                        it,
                        layout.pptContainer,
                        layout.videoViewContainer,
                        liveRespond?.htToken,
                        TFMode.LIVE_NORMAL
                )
                //设置退到后台时是否暂停课件和摄像头推流
                htSdk.setPauseInBackground(
                        CacheManager.instance.getBoolean("key_live_pause_in_background", false))
                //设置白板背景颜色
                htSdk.setWhiteboardBackgroudColor(ColorPalette.Whiteboard.black)
                // onResume follows init right away; after that, the fragment's onPause and
                // onResume forward lifecycle changes.
                htSdk.onResume()
            }
        }
        // Captured once, so the event handlers below keep addressing this chatFragment instance.
        val finalChatFragment = chatFragment
        // Every incoming message, including the user's own, is tracked as an input event and
        // converted to a ChatRespond. The type is ChatTo when the sender uid equals the signed-in
        // user's id and ChatFrom otherwise, and showChatList sends it to both chat views.
        htSdk?.htDispatchChatMessageListener = object : HtDispatchChatMessageListener {
            override fun receiveChatMessage(data: ChatEntity) {
                val liveId = lessons?.data?.liveId
                AnalyticsTracker.instance.trackElementClick(
                        "live_room_page",
                        "live_room_page_input_message",
                        mapOf("live_id" to liveId)
                )
                Logger.logInfo("接收的消息对话 = $data")
                val chatRespond = ChatRespond(
                        if (data.uid == UserPrefs.getId().toString()) ChatTypeEnum.ChatTo.type else ChatTypeEnum.ChatFrom.type
                ).apply {
                    xid = data.xid
                    uid = data.uid
                    nickname = data.nickname
                    role = data.role
                    gender = data.gender
                    avatar = data.avatar
                    msg = data.msg
                    time = data.time
                }
                showChatList(chatRespond)
            }
        }

        //打开全体禁言
        htSdk?.on("chat:disable:all") {
            // Room-wide mute shows a custom toast with a 29 by 26 design-unit icon, locks the
            // portrait chat input through allBanned and posts an AllDisable notice to both chat
            // lists. No toast appears while the fragment has no context.
            context?.also {
                Toast(it.applicationContext).apply {
                    val toastView = LayoutInflater.from(it).inflate(R.layout.layout_toast_chat, null, false)
                    val txtToast = toastView.findViewById<TextView>(R.id.txtToast)
                    txtToast.text = "老师已禁言"
                    val drawable = ContextCompat.getDrawable(it, R.drawable.ic_toast_disable)!!
                    drawable.setBounds(0, 0, 29F.designToPx().toInt(), 26F.designToPx().toInt())
                    txtToast.setCompoundDrawables(drawable, null, null, null)
                    setGravity(Gravity.CENTER, 0, 0)
                    view = toastView
                }.show()
            }

            finalChatFragment.layout.allBanned()
            val chatRespond = ChatRespond(ChatTypeEnum.ChatBanned.type).apply {
                bannedStatus = BannedStatus.AllDisable
            }
            showChatList(chatRespond)
        }

        //打开自己禁言
        htSdk?.on("chat:disable") {
            // Muting this user shows the same toast and calls the same allBanned lock as the
            // room-wide mute; only the posted notice differs, carrying Disable instead of
            // AllDisable.
            context?.also {
                Toast(it.applicationContext).apply {
                    val toastView = LayoutInflater.from(it).inflate(R.layout.layout_toast_chat, null, false)
                    val txtToast = toastView.findViewById<TextView>(R.id.txtToast)
                    txtToast.text = "老师已禁言"
                    val drawable = ContextCompat.getDrawable(it, R.drawable.ic_toast_disable)!!
                    drawable.setBounds(0, 0, 29F.designToPx().toInt(), 26F.designToPx().toInt())
                    txtToast.setCompoundDrawables(drawable, null, null, null)
                    setGravity(Gravity.CENTER, 0, 0)
                    view = toastView
                }.show()
            }

            finalChatFragment.layout.allBanned()
            val chatRespond = ChatRespond(ChatTypeEnum.ChatBanned.type).apply {
                bannedStatus = BannedStatus.Disable
            }
            showChatList(chatRespond)
        }

        //关闭禁言
        htSdk?.on("chat:enable") {
            // Unmute takes its context from chatFragment rather than this fragment, so no toast
            // appears while the chat page is detached; the input is unlocked either way. No notice
            // is posted to the chat lists.
            finalChatFragment.context?.also {
                Toast(it.applicationContext).apply {
                    val toastView = LayoutInflater.from(it).inflate(R.layout.layout_toast_chat, null, false)
                    val txtToast = toastView.findViewById<TextView>(R.id.txtToast)
                    txtToast.text = "老师已解除禁言"
                    val drawable = ContextCompat.getDrawable(it, R.drawable.ic_toast_enable)!!
                    drawable.setBounds(0, 0, 29F.designToPx().toInt(), 26F.designToPx().toInt())
                    txtToast.setCompoundDrawables(drawable, null, null, null)
                    setGravity(Gravity.CENTER, 0, 0)
                    view = toastView
                }.show()
            }
            finalChatFragment.layout.removeAllBanned()
        }

        //立即购买
        htSdk?.on("third:buyTerm") {
            // A buy action reported by the room adds a spacer row to the portrait chat and is
            // tracked.
            finalChatFragment.layout.addSpaceBlank()
            AnalyticsTracker.instance.trackElementClick(
                    "live_room_page",
                    "live_room_page_buy",
                    emptyMap()
            )
        }

        //添加小黄车
        htSdk?.on("third:adTerm") {
            // An added promotion puts a spacer row into the chat and opens the push dialog, which
            // appears only if getLiveADSucceed already stored an adTerm.
            finalChatFragment.layout.addSpaceAdLive()
            showADTermDialog()
        }

        htSdk?.liveListener = object : LiveInListener {
            override fun onInitFail(msg: String?) {

            }

            override fun onLaunch() {
                // A room that is already fully muted at launch, with disableall equal to 1, gets
                // an AllDisable notice so late joiners see it. The portrait input is not locked
                // here.
                if (htSdk?.roomInfo != null && 1 == htSdk?.roomInfo?.disableall) {
                    val chatRespond = ChatRespond(ChatTypeEnum.ChatBanned.type).apply {
                        bannedStatus = BannedStatus.AllDisable
                    }
                    showChatList(chatRespond)

                }
            }

            override fun onLiveStart() {

            }

            override fun onLiveStop() {

            }

            override fun memberKick() {

            }

            override fun memberForceout() {

            }
        }
        // 获取公告列表
        htSdk?.getAllBroadcasts { broadcasts ->
            broadcasts?.forEach { showBroadcast(it) }
            // Each broadcast goes to both the tab page and the landscape dialog. The badge shows
            // the full count returned, or 0 when the list is null.
            setUnreadMessage(broadcasts?.size ?: 0)
        }
        // Layout runs now that htSdk exists, so getLiveLine inside refreshLayout can fetch the
        // line list.
        refreshLayout(resources.configuration.orientation)
        // The courseware comes from the token. The cache button gets a VideoRespond built without
        // a lessonId, and for a Live lesson doVideoDownload sets UnSupport before using it.
        doPdfPPt(liveRespond?.courseWare)
        //课件缓存
        doVideoDownload(
                VideoRespond(
                        learnProgress = liveRespond?.learnProgress,
                        title = liveRespond?.title,
                        video = Video(
                                cover = liveRespond?.video?.cover ?: "",
                                url = liveRespond?.video?.url ?: "",
                                size = liveRespond?.video?.size ?: 0L
                        ),
                        shareTitle = liveRespond?.shareTitle,
                        shareUrl = liveRespond?.shareUrl
                )
        )
        if (liveRespond?.shareTitle != null && liveRespond.shareUrl != null) {
            layout.also {
                it.imgMore.setImageResource(R.drawable.ic_live_share)
                it.setOnShareClick {
                    showPopWindow(liveRespond.shareTitle, liveRespond.shareUrl)
                }
            }
        }
    }

    /**
     * Sets up the tab pager and the toolbar actions, and runs once at the end of start(). It must
     * follow the trimming of fragmentList and titles, because the adapter is built from those
     * lists here.
     */
    private fun initLayout() {
        layout.also {
            //初始化Fragment
            childFragmentManager.also { manager ->
                it.viewPager.adapter = TabAdapter(manager, fragmentList, titles)
            }
            //初始化TabLayout
            it.tabLayout.also { tab ->
                tab.setupWithViewPager(it.viewPager)
                // Tab analytics apply only while attending live. Positions 0, 1 and 2 send the
                // chat, lesson and notice events; any other position is ignored.
                if (LessonType.Live.type == lessons?.type && LessonStatusView.Status.AttendLive.type == lessons?.data?.status) {
                    tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> {
                                    AnalyticsTracker.instance.trackElementClick(
                                            "live_room_page",
                                            "live_room_page_chat_button",
                                            emptyMap()
                                    )
                                }
                                1 -> {
                                    AnalyticsTracker.instance.trackElementClick(
                                            "live_room_page",
                                            "live_room_page_lesson_button",
                                            emptyMap()
                                    )
                                }
                                2 -> {
                                    AnalyticsTracker.instance.trackElementClick(
                                            "live_room_page",
                                            "live_room_page_notice_button",
                                            emptyMap()
                                    )
                                }
                                else -> {

                                }
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }
                    })
                }
            }

            // Toolbar back goes through onKeyBack, which leaves portrait playback or rotates back
            // from landscape.
            it.setOnKeyBackClick {
                onKeyBack()
            }
            it.setOnChatSwitch {
                val liveId = lessons?.data?.liveId
                AnalyticsTracker.instance.trackElementClick(
                        "live_room_page",
                        "live_room_page_interact_switch",
                        mapOf("live_id" to liveId)
                )
            }
            // Only landscape is requested here; the relayout follows in onConfigurationChanged.
            it.imgScreen.setOnClickListener {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val liveId = lessons?.data?.liveId
                AnalyticsTracker.instance.trackElementClick(
                        "live_room_page",
                        "live_room_page_fullscreen",
                        mapOf("live_id" to liveId)
                )
            }
            // The line list is fetched on every tap. Picking an item stores its key under the
            // cache key getLiveLine reads, so the choice returns in later sessions. It also marks
            // the item selected in the dialog and applies it with index 0.
            it.setOnSwitchLineClick {
                //设置线路
                htSdk?.getNetworkList(object : OnGetNetworkChoicesCallback {
                    override fun onGetChoicesSuccess(networkEntity: NetWorkEntity?) {
                        switchLineDialog.also { dialog ->
                            dialog.setpositionLine(networkEntity)
                            dialog.setOnItemClick { item ->
                                val liveId = lessons?.data?.liveId
                                AnalyticsTracker.instance.trackElementClick(
                                        "live_room_page",
                                        "live_room_page_switchProxy",
                                        mapOf("switchProxy" to item.name,
                                                "live_id" to liveId)
                                )
                                htSdk?.also { htSdk ->
                                    dialog.currentSelectPos = item.key
                                    CacheManager.instance.putString("key_live_selected_node", item.key)
                                    htSdk.setNetwork(0, item, object : Runnable {
                                        override fun run() {

                                        }
                                    })
                                }
                            }
                        }.show(fragmentManager)

                    }

                    override fun onGetChoicesError(errorMsg: String?) {
                        Logger.logError(errorMsg.toString())
                    }
                })

            }

            // Opening the dialog records the current broadcast count as read for this live and
            // clears the badge.
            it.setOnAnnounceClick {
                announceDialog.show(fragmentManager)
                setAllBroadcastRead()
                setUnreadMessage(0)
            }
        }
        // Term data is bound to the lesson info page only when the caller supplied termInfo.
        termInfo?.also {
            lessonInfoFragment.bindData(it)
            lessonInfoFragment.setTermInfo(it)
        }
    }

    /**
     * 刷新活动球的可见性
     */
    private fun refreshBallVisible(orientation: Int?, reCreate: Boolean = false) {
        // Both balls hide when there is no promotion or it was closed. Otherwise only the ball for
        // the current orientation shows, and its gif plays on a normal pass but is held when
        // reCreate is true, as after a rotation. Orientation values other than portrait and
        // landscape leave the balls as they were.
        if (adTerm == null || adTerm?.isCloseAD == true) {
            portraitBall?.setGone()
            landscapeBall?.setGone()
        } else {
            when (orientation) {
                ORIENTATION_PORTRAIT -> {
                    portraitBall?.setVisible()
                    landscapeBall?.setGone()
                    portraitBall?.setIsGifPlay(!reCreate)
                }
                ORIENTATION_LANDSCAPE -> {
                    portraitBall?.setGone()
                    landscapeBall?.setVisible()
                    landscapeBall?.setIsGifPlay(!reCreate)
                }
            }
        }
    }

    /**
     * 刷新布局
     */
    private fun refreshLayout(orientation: Int?, reCreate: Boolean = false) {
        // Relayouts for the given orientation in this order: ball visibility, the line fetch, the
        // one-time landscape chat overlay, then container sizes by orientation and liveType. Setup
        // calls it with reCreate false and onConfigurationChanged with true. For any other
        // orientation value, only the first three steps run.
        refreshBallVisible(orientation, reCreate)
        //获取直播间线路
        getLiveLine()
        layout.also { playerLayout ->
            if (LessonType.Live.type == lessons?.type && LessonStatusView.Status.AttendLive.type == lessons?.data?.status) {
                // Only while attending live. The overlay is created once and added to fill its
                // container; if the container has no context yet, the view stays null and the next
                // pass tries again.
                playerLayout.llLandscapeChatContainer.also {
                    if (landscapeChatListView == null) {
                        it.context?.also { context ->
                            landscapeChatListView =
                                    landscapeChatListLayout.createView(context).also { view ->
                                        it.addView(view,
                                                ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT
                                                )
                                        )
                                    }
                        }
                    }
                    // Registered again on every pass. The overlay reports chat availability, the
                    // input hint and the banned text, and these are copied to the shared input
                    // row.
                    landscapeChatListLayout.setChatStatus { enable, etChatInputHint, txtBannedFlagContent ->
                        playerLayout.setChatInputEnable(enable)
                        playerLayout.etChatInput.hint = etChatInputHint
                        playerLayout.txtBannedFlag.text = txtBannedFlagContent
                    }
                }
            }
            when (orientation) {
                //切换为竖屏
                ORIENTATION_PORTRAIT -> {
                    // Screen taps do nothing in portrait; the landscape branch installs the
                    // toolbar toggle.
                    playerLayout.setOnScreenClick {

                    }
                    // The player area returns to full width at playerHeight, for example 604 px
                    // tall on a 1080 px wide screen.
                    playerLayout.rlPlayerContainer.also {
                        val lp = it.layoutParams as LinearLayout.LayoutParams
                        it.setBackgroundColor(Color.TRANSPARENT)
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.height = playerHeight
                        it.layoutParams = lp
                    }
                    playerLayout.llLandscapeChatContainer.setGone()
                    playerLayout.llInputChatContainer.setGone()
                    txtSpeed?.setGone()
                    playerLayout.imgMore.setVisible()

                    if (LessonType.Live.type == lessons?.type && LessonStatusView.Status.AttendLive.type == lessons?.data?.status) {
                        // scrollToBottom can run before the chat page's lateinit views are set.
                        // The exception is caught and printed so the rest of the relayout still
                        // runs.
                        try {
                            chatFragment.layout.scrollToBottom()
                        } catch (e: UninitializedPropertyAccessException) {
                            e.printStackTrace()
                        }
                        // Portrait restores the switch on the chat page from the shared companion
                        // flag.
                        chatFragment.layout.setChecked(fromChatEnable)
                        playerLayout.imgScreen.setVisible()
                        when (liveType) {
                            // Camera-only hides the PPT area and posts a layout request for the
                            // camera view, so it is measured again after the visibility change.
                            LiveType.OnlyCamera.type -> {
                                playerLayout.pptContainer.setGone()
                                playerLayout.videoViewContainer.also {
                                    it.post { it.requestLayout() }
                                }
                            }
                            // PPT-only fills the width at 16:9; a 1080 px wide screen gives a
                            // height of 1080 * 9 / 16 = 607.
                            LiveType.OnlyPPT.type -> {
                                playerLayout.videoViewContainer.setGone()
                                playerLayout.pptContainer.also {
                                    val lp = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                                    lp.height = (getScreenWidth2() * 9.0F / 16.0F).toInt()
                                    it.layoutParams = lp
                                }
                            }
                            else -> {
                                // The default shows both panes. The PPT pane is playerHeight tall
                                // and 4:3 wide, so 604 tall gives 805 wide. The camera pane's
                                // height is set to three quarters of its width after the next
                                // layout, once that width is measured.
                                playerLayout.imgLogoContainer.setVisible()
                                playerLayout.pptContainer.also {
                                    it.setVisible()
                                    val lp = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp.height = playerHeight
                                    lp.width = (playerHeight * 4.0F / 3.0F).toInt()
                                    it.layoutParams = lp
                                }
                                playerLayout.videoViewContainer.also {
                                    it.post {
                                        val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                                        lp2.height = it.width * 3 / 4
                                        it.layoutParams = lp2
                                    }
                                }
                                // Only the background changes here; the same params object is set
                                // back unchanged.
                                playerLayout.clLiveContainer.also {
                                    val lp3 = it.layoutParams as RelativeLayout.LayoutParams
                                    it.setBackgroundColor(Color.TRANSPARENT)
                                    it.layoutParams = lp3
                                }
                            }
                        }
                    } else {
                        // Outside live, the GSY player's own fullscreen button is shown and the
                        // live screen button hidden.
                        val cvGSYVideoPlayer = layout.cvGSYVideoPlayer
                        cvGSYVideoPlayer?.fullscreenButton?.setVisible()
                        playerLayout.imgScreen.setGone()
                    }
                }
                //切换横屏
                ORIENTATION_LANDSCAPE -> {
                    // Toolbar visibility is local to this pass, so every relayout starts with the
                    // toolbar shown, and each tap flips it.
                    var isToolBarShow = true
                    playerLayout.setOnScreenClick {
                        isToolBarShow = !isToolBarShow
                        playerLayout.topToolBar.expand(isToolBarShow)
                    }
                    // Vertical budget for landscape: the screen width from getScreenWidth2 minus
                    // the status bar height. Every landscape size below derives from it.
                    val sHeight = getScreenWidth2() - StatusBarUtil.getStatusBarHeight(context)
                    playerLayout.rlPlayerContainer.also {
                        val lp = it.layoutParams as LinearLayout.LayoutParams
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                        it.layoutParams = lp
                    }

                    playerLayout.imgScreen.setGone()
                    playerLayout.imgMore.setGone()

                    // Video and replay in landscape: the player fills the container, its
                    // fullscreen button is hidden and the speed label shown.
                    if (LessonType.Live.type != lessons?.type || LessonStatusView.Status.AttendLive.type != lessons?.data?.status) {
                        val cvGSYVideoPlayer = layout.cvGSYVideoPlayer
                        cvGSYVideoPlayer?.fullscreenButton?.setGone()
                        txtSpeed?.setVisible()
                    } else {
                        try {
                            landscapeChatListLayout.scrollToBottom()
                        } catch (e: UninitializedPropertyAccessException) {
                            e.printStackTrace()
                        }
                        // Landscape restores the switch on the player layout, while portrait
                        // restores the one on the chat page.
                        layout.setChecked(fromChatEnable)
                        playerLayout.imgLogoContainer.setGone()
                        playerLayout.llLandscapeChatContainer.setVisible()
                        playerLayout.llInputChatContainer.setVisible()
                        // The input row spans 16:9 of the budget; a budget of 1000 px gives 1777
                        // px.
                        playerLayout.llInputChatContainer.also {
                            val lp = it.layoutParams as RelativeLayout.LayoutParams
                            lp.width = (16.0F * sHeight / 9.0F).toInt()
                            it.layoutParams = lp
                        }
                        when (liveType) {
                            LiveType.OnlyCamera.type -> {
                                playerLayout.pptContainer.setGone()
                                // The chat column is budget * 165 / 375 wide, 440 px for a 1000 px
                                // budget. Setting the camera view to 0 by 0 makes it follow its
                                // constraints. The ConstraintSet below then pins it between the
                                // parent's left edge and the chat column, which is pinned to the
                                // parent's right.
                                playerLayout.llLandscapeChatContainer.also {
                                    val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp2.width = (sHeight * 165.0F / 375.0F).toInt()
                                    it.layoutParams = lp2
                                }
                                playerLayout.videoViewContainer.also {
                                    val lp3 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp3.height = 0
                                    lp3.width = 0
                                    it.layoutParams = lp3
                                }

                                val set2 = ConstraintSet().apply {
                                    clone(playerLayout.clLiveContainer)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.LEFT, playerLayout.videoViewId, ConstraintSet.RIGHT)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                    connect(playerLayout.videoViewId, ConstraintSet.RIGHT, playerLayout.landscapeChatId, ConstraintSet.LEFT)
                                    connect(playerLayout.videoViewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                                    connect(playerLayout.videoViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    connect(playerLayout.videoViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                }
                                set2.applyTo(playerLayout.clLiveContainer)
                            }
                            // The same split as camera-only, but the PPT view takes the space left
                            // of the chat column and the camera view is hidden.
                            LiveType.OnlyPPT.type -> {
                                playerLayout.videoViewContainer.setGone()
                                playerLayout.llLandscapeChatContainer.also {
                                    val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp2.width = (sHeight * 165.0F / 375.0F).toInt()
                                    it.layoutParams = lp2
                                }
                                playerLayout.pptContainer.also {
                                    val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp2.height = 0
                                    lp2.width = 0
                                    it.layoutParams = lp2
                                }
                                val set2 = ConstraintSet().apply {
                                    clone(playerLayout.clLiveContainer)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.LEFT, playerLayout.pptViewId, ConstraintSet.RIGHT)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    connect(playerLayout.landscapeChatId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                    connect(playerLayout.pptViewId, ConstraintSet.RIGHT, playerLayout.landscapeChatId, ConstraintSet.LEFT)
                                    connect(playerLayout.pptViewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                                    connect(playerLayout.pptViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    connect(playerLayout.pptViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                }
                                set2.applyTo(playerLayout.clLiveContainer)
                            }
                            else -> {//直播等比例
                                // The proportional layout gives PPT and camera each a third of the
                                // budget in height, 333 px for 1000, and leaves their widths and
                                // the chat column's width to constraints. The PPT size and the
                                // container height, the full budget, are applied after the next
                                // layout pass.
                                playerLayout.pptContainer.also {
                                    it.setVisible()
                                    it.post {
                                        val lp = it.layoutParams
                                        // The posted step changes the params only when they are
                                        // ConstraintLayout params; any other type is left alone.
                                        if (lp is ConstraintLayout.LayoutParams) {
                                            lp.width = 0
                                            lp.height = sHeight / 3
                                            it.layoutParams = lp
                                        }
                                    }
                                }
                                playerLayout.videoViewContainer.also {
                                    val lp3 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp3.width = 0
                                    lp3.height = (sHeight / 3.0F).toInt()
                                    it.layoutParams = lp3
                                }
                                playerLayout.llLandscapeChatContainer.also {
                                    val lp2 = it.layoutParams as ConstraintLayout.LayoutParams
                                    lp2.width = 0
                                    it.layoutParams = lp2
                                }
                                playerLayout.clLiveContainer.also {
                                    it.post {
                                        val lp2 = it.layoutParams
                                        lp2.height = sHeight
                                        it.setBackgroundColor(Color.TRANSPARENT)
                                        it.layoutParams = lp2
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求权限
     */
    internal fun reqPermission(onStorageGranted: () -> Unit = {}) {
        // Asks for storage and phone-state permissions together. The callback runs only for a
        // granted storage result, so phone-state results never trigger it. The subscription is
        // kept so onDestroy can dispose it.
        rxPermissionDispose =
                rxPermissions.e(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
                        .subscribe { if (it.granted && it.name == Manifest.permission.WRITE_EXTERNAL_STORAGE) onStorageGranted() }
    }

    /**
     * 存表数据保存操作
     * 并发起下载
     */
    internal fun saveOrUpdateLesson(videoRespond: VideoRespond?) {
        // Creates and starts a download task for the lesson, stores or updates its record, saves
        // the term once and posts VideoStatusChangeEvent. A null respond or a null lessonId does
        // nothing.
        if (videoRespond != null) {
            val downloader = VideoDownloader()
            if (videoRespond.lessonId == null) {
                return
            }
            val task = downloader.createTask((videoRespond.lessonId))
            task.vid = videoRespond.lessonId
            // Whether the manager started the task decides the stored status: DownLoading when
            // started, Waiting otherwise.
            val started = DownloadManager.startTask(task)

            Lesson(
                    (videoRespond.lessonId ?: ""),
                    (videoRespond.courseId ?: ""),
                    videoRespond.title ?: "",
                    videoRespond.video?.cover ?: "",
                    videoRespond.video?.url ?: "",
                    ""
            ).apply {
                // -1 marks an unknown size, which initGSYVideoPlayer never treats as a finished
                // download.
                totalSize = videoRespond.video?.size ?: -1L
                status = if (started) {
                    DownloadStatus.DownLoading.status
                } else {
                    DownloadStatus.Waiting.status
                }
                //当前位置
                currentSize = 0
                //视频播放进度
                progress = 0
                //视频已观看的最大时长
                maxLearnProgress = 0
            }.let { it.saveOrUpdate("lessonId = ?", it.lessonId) }
            // The term row is written only if none exists yet, so downloads of several lessons
            // share one term.
            termInfo?.also {
                //保存课的信息到数据库
                if (!VideoDownloader.queries.isTermSaved(it.termId)) {
                    Term(it.termId, it.courseId, it.title, it.image)
                            .save()
                }
            }
            // Announces the new record so views that track download state can refresh.
            VideoStatusChangeEvent().post()
        }
    }

    /**
     * Stores the broadcast count under the liveId key; without a liveId nothing is stored.
     */
    internal fun setAllBroadcastRead() {
        val liveId = lessons?.data?.liveId
        if (liveId != null) {
            val broadcastSize = announcementFragment.layout.broadcastSize
            CacheManager.instance.putInt(liveId, broadcastSize)
        }
    }

    internal fun setUnreadMessage(unread: Int) {
        badgeView?.b(unread)
    }

    /**
     * Shows or refreshes the promotion push dialog from adTerm and does nothing when there is
     * none. The dialog's update action marks the promotion closed, which hides both balls on the
     * next refreshBallVisible. A dialog already on screen is laid out again for the current
     * orientation instead of shown a second time.
     */
    internal fun showADTermDialog() {
        adTerm?.also { adTerm ->
            lessonPushDialog.also { pushDialog ->
                pushDialog.setRespond(
                        LessonPushRespond(
                                Args(
                                        adTerm.adStatus,
                                        adTerm.image,
                                        adTerm.learningPeriod,
                                        adTerm.lessonCount,
                                        adTerm.cps,
                                        adTerm.originalPrice,
                                        adTerm.price,
                                        adTerm.staffList,
                                        adTerm.termId,
                                        adTerm.title
                                ),
                                null
                        )
                )
                pushDialog.setOnUpdate {
                    adTerm.isCloseAD = true
                    pushDialog.dismiss()
                }
            }
            if (lessonPushDialog.isDialogShowing) {
                context?.also {
                    lessonPushDialog.updateLayout(it, resources.configuration.orientation)
                }
            } else {
                lessonPushDialog.showDialog(fragmentManager)
            }
        }
    }

    /**
     * Sends each broadcast to both the tab page and the landscape dialog, so either view shows the
     * full list.
     */
    internal fun showBroadcast(broadcastEntity: BroadcastEntity) {
        announcementFragment.layout.showBroadcast(broadcastEntity)
        announceDialog.showBroadcast(broadcastEntity)
    }

    /**
     * Sends each chat entry to both the portrait chat page and the landscape overlay, keeping them
     * in step.
     */
    internal fun showChatList(chatRespond: ChatRespond) {
        chatFragment.layout.showChatList(chatRespond)
        landscapeChatListLayout.showChatList(chatRespond)
    }

    /**
     * Rebinds the menu actions with the current share data each time, then drops the popup below
     * imgMore, shifted left by 72 dp minus half the icon width. At density 3 with a 96 px icon,
     * the offset is -(216 - 48) = -168 px.
     */
    private fun showPopWindow(shareTitle: String?, shareUrl: String?) {
        playerMoreView?.apply {
            setOnShareClick {
                showShareDialog(shareTitle, shareUrl)
                popupWindow?.dismiss()
            }
            setOnSettingClick {
                popupWindow?.dismiss()
            }
        }

        popupWindow?.apply {
            showAsDropDown(
                    this@PlayerFragment.layout.imgMore, -(requireActivity().dip(
                    72
            ) - this@PlayerFragment.layout.imgMore.measuredWidth / 2), 0
            )
        }
    }

    /**
     * 分享弹窗
     */
    internal fun showShareDialog(shareTitle: String?, shareUrl: String?) {
        // Opens a share dialog limited to ShareChannel.WX and WX_TIMELINE, with a fixed
        // description and the logo as bitmap; nothing happens without a context.
        context?.also { context ->
            val dialog = SimpleShareDialog(activity!!)
                    .withShareType(ShareChannel.WX, ShareChannel.WX_TIMELINE)
            val description = str(R.string.syritra_qukeduo_share_description)
            val bitmap = ContextCompat.getDrawable(context, R.drawable.ic_share_logo)?.toBitmap()!!
            dialog.withNewsShare(shareUrl, shareTitle, description, bitmap).show()
        }
    }

    /**
     * Reports the watched position in seconds, taking the player position in milliseconds divided
     * by 1000; 125400 ms gives 125. After auto-complete the lesson duration is sent instead, so a
     * finished video counts in full. Nothing is reported without a GSY player.
     */
    private fun updateLearnProgress(lessons: Lessons) {
        layout.cvGSYVideoPlayer?.also {
            val videoPlayer = it
            val gsyVideoManager = videoPlayer.gsyVideoManager
            //当前播放的位置
            var position = (gsyVideoManager.currentPosition / 1000L).toInt()
            //当播放器播放完后，就将位置移动到视频总时长
            if (GSYVideoView.CURRENT_STATE_AUTO_COMPLETE == videoPlayer.currentState) {
                position = lessons.data.duration
            }
            LearnProgressReporter.instance.updateLessonProgress(
                    position,
                    termInfo,
                    lessons
            )
        }

    }

    /**
     * A failed link request shows the message and clears isVideoInit, so the next tap on the start
     * button asks again.
     */
    override fun getLessonLinkFailed(errorMsg: String) {
        showToast(this, errorMsg)
        isVideoInit = false
    }

    /**
     * Keeps the link in videoRespond and builds the player from it.
     */
    override fun getLessonLinkSucceed(videoRespond: VideoRespond?) {
        this.videoRespond = videoRespond
        initGSYVideoPlayer(videoRespond)
    }

    /**
     * A null promotion only hides the portrait ball and keeps any adTerm stored earlier. A
     * non-null one is stored, and the balls are refreshed for the current orientation.
     */
    override fun getLiveADSucceed(respond: ADTermRespond?) {
        Logger.logError(respond?.adTerm.toString())
        val adTerm = respond?.adTerm
        if (adTerm == null) {
            portraitBall?.setGone()
        } else {
            this.adTerm = adTerm
            refreshBallVisible(resources.configuration.orientation)
        }
    }

    /**
     * A failed token request shows the message and clears isVideoInit, so the replay start button
     * calls refreshLive again.
     */
    override fun getLiveTokenFailed(errorMsg: String) {
        showToast(this, errorMsg)
        isVideoInit = false
    }

    /**
     * While attending live, the token's layout type is kept, the live room set up and the
     * promotion requested by liveId. Otherwise the token's video plays as a replay in the GSY
     * player. That VideoRespond has no lessonId or size, so the local-download lookup gets a null
     * id.
     */
    override fun getLiveTokenSucceed(liveRespond: LiveRespond?) {
        Log.i("mmm", "getLiveTokenSucceed")
        this.liveRespond = liveRespond
        if (LessonStatusView.Status.AttendLive.type == lessons?.data?.status) {
            Log.i("mmm", "getLiveTokenSucceed-living")
            liveRespond?.also {
                liveType = it.type
            }
            initHtSdk(liveRespond)
            //请求广告接口
            liveRespond?.liveId?.also { presenter?.getLiveAD(it) }
        } else {
            Log.i("mmm", "getLiveTokenSucceed-vod")
            //回放
            initGSYVideoPlayer(
                    VideoRespond(
                            courseWare = liveRespond?.courseWare,
                            learnProgress = liveRespond?.learnProgress,
                            title = liveRespond?.title,
                            video = Video(
                                    cover = liveRespond?.video?.cover ?: "",
                                    url = liveRespond?.video?.url ?: ""
                            ),
                            shareTitle = liveRespond?.shareTitle,
                            shareUrl = liveRespond?.shareUrl
                    )
            )
        }
    }

    /**
     * reCreate true holds the activity ball gif after a rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLayout(newConfig.orientation, true)
    }

    /**
     * Unsubscribes the presenter, releases the live SDK and the player holder, then disposes the
     * permission subscription if it is still active.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
        htSdk?.release()
        PlayerManagerHolder.releaseAll()
        if (rxPermissionDispose != null) {
            if (rxPermissionDispose?.isDisposed == false) {
                rxPermissionDispose?.dispose()
            }
        }

    }

    /**
     * Reports progress first in any orientation. In portrait it sets the activity result to the
     * position in seconds when hosted by PlayerActivity, then finishes. If the intent carries a
     * non-blank backToTermDetail extra and termInfo is known, it opens the term detail screen. In
     * landscape, back only rotates to portrait.
     */
    fun onKeyBack() {
        lessons?.also {
            updateLearnProgress(it)
        }
        if (resources.configuration.orientation != ORIENTATION_LANDSCAPE) {
            (activity as? PlayerActivity)?.also { activity ->
                resultIntent.also {
                    //通知课程列表，返回进度
                    it.putExtra(
                            "key_term_detail_lesson_list_update_progress",
                            layout.cvGSYVideoPlayer?.gsyVideoManager?.let { manager ->
                                (manager.currentPosition / 1000).toInt()
                            } ?: 0
                    )
                }.apply { activity.setResult(Activity.RESULT_OK, resultIntent) }
            }
            this@PlayerFragment.activity?.finish()

            this@PlayerFragment.activity?.intent?.also {
                if (it.getStringExtra("backToTermDetail")?.isNotBlank() == true) {
                    termInfo?.also {
                        this@PlayerFragment.activity?.also { activity ->
                            activity.startActivity<TermDetailActivity>("key_termDetail_termId" to it.termId)
                        }
                    }
                }
            }
        } else {
            activity?.also { it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        }
    }

    /**
     * Pauses both players; for recorded lessons htSdk is null, so only the GSY player is paused.
     */
    override fun onPause() {
        super.onPause()
        htSdk?.onPause()
        layout.cvGSYVideoPlayer?.pauseIfPlaying()
    }

    /**
     * Each resume also counts as a watch event, labelled by lessonType.
     */
    override fun onResume() {
        super.onResume()
        htSdk?.onResume()
        layout.cvGSYVideoPlayer?.resumeIfPaused()

        AnalyticsTracker.instance.trackWatchLesson(
                termInfo?.termId,
                lessons?.data?.liveId,
                lessons?.data?.lessonId,
                lessonType
        )
    }

    /**
     * Closes the watch event that onResume opened, under the same name.
     */
    override fun onStop() {
        super.onStop()
        AnalyticsTracker.instance.trackEvent("watch_lesson")
    }

    /**
     * 刷新直播
     */
    fun refreshLive() {
        // Requests the token again; its success path rebuilds either the live room or the replay.
        lessons?.data?.liveId?.also { presenter?.getLiveToken(it) }
    }

    /**
     * Entry point once the presenter is set. Recorded video and live replay show the GSY player,
     * hide the live area and tabs, and trim the pages to lesson info; attending live shows the
     * live area. The link or token is then requested and initLayout builds the tabs. A lesson type
     * that matches neither branch only builds the tabs.
     */
    override fun start() {
        presenter?.also { presenter ->
            presenter.subscribe()
            when (lessons?.type) {
                //单录播
                LessonType.Video.type -> {
                    layout.cvGSYVideoPlayer?.also { gsyVideoPlayer ->
                        gsyVideoPlayer.setVisible()
                        gsyVideoPlayer.backButton.setGone()
                        gsyVideoPlayer.startButton.setOnClickListener {
                            // Before setup, the start button fetches the link again, which needs
                            // both lessonId and termId.
                            if (isVideoInit) {
                                gsyVideoPlayer.startPlayLogic()
                            } else {
                                val lessonId = lessons?.data?.lessonId
                                val termId = termInfo?.termId
                                if (lessonId != null && termId != null) {
                                    this@PlayerFragment.presenter?.getLessonLink(lessonId, termId)
                                }
                            }
                        }
                    }
                    layout.clLiveContainer.setGone()
                    layout.tabLayout.setGone()
                    // 去掉聊天页，再去掉公告页，只保留课程信息
                    fragmentList.removeAt(0)
                    titles.removeAt(0)
                    fragmentList.removeAt(1)
                    titles.removeAt(1)
                    lessons?.data?.lessonId?.also {
                        termInfo?.termId?.also { termId ->
                            this.presenter?.getLessonLink(it, termId)
                        }
                    }
                }
                //直播
                LessonType.Live.type -> {
                    // The subject is the constant, so the first branch matches when the lesson
                    // status equals AttendLive; every other status is a replay.
                    when (LessonStatusView.Status.AttendLive.type) {
                        lessons?.data?.status -> {
                            layout.cvGSYVideoPlayer?.setGone()
                            layout.clLiveContainer.setVisible()
                        }
                        else -> {
                            layout.cvGSYVideoPlayer?.also { gsyVideoPlayer ->
                                gsyVideoPlayer.setVisible()
                                gsyVideoPlayer.backButton.setGone()
                                gsyVideoPlayer.startButton.setOnClickListener {
                                    if (isVideoInit) {
                                        gsyVideoPlayer.startPlayLogic()
                                    } else {
                                        // Before setup, a replay's start button requests the token
                                        // again, and its success path builds the player.
                                        refreshLive()
                                    }
                                }
                            }
                            layout.clLiveContainer.setGone()
                            layout.tabLayout.setGone()
                            // 去掉聊天页，再去掉公告页，只保留课程信息
                            fragmentList.removeAt(0)
                            titles.removeAt(0)
                            fragmentList.removeAt(1)
                            titles.removeAt(1)
                        }
                    }
                    // The token is requested for every live lesson, whether attending live or
                    // watching a replay.
                    lessons?.data?.liveId?.also { this.presenter?.getLiveToken(it) }
                }
            }
        }
        // Runs after the page lists are trimmed, so the adapter sees the final pages.
        initLayout()
    }

    override fun setPresenter(presenter: PlayerContract.Presenter) {
        this.presenter = presenter
    }
}
