/*
 * Runs one lesson screen that plays either a live room through an ILiveSdk or a recorded lesson,
 * with chat, lesson-info and announcement tabs under the player. start trims the tabs by lesson
 * type and asks the presenter for data, and the PlayerContract.View callbacks pass the answers to
 * startLive or showVideo. Those wire SDK listeners, download buttons and share actions. Chat
 * messages and broadcasts are written both to the portrait tab fragments and to the landscape
 * panel and dialog, so the two views stay in step. updateLayoutForOrientation redoes the player,
 * chat and ball layout on every rotation and after each load.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.adapter.TabAdapter
import com.syritra.qukeduo.basebusiness.config.AppConfig
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils.getStatusBarHeight
import com.syritra.qukeduo.basebusiness.provider.flutter.IFlutterMethod
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.core.viewext.parseToTime
import com.syritra.qukeduo.core.viewext.screenHeight
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.blankj.utilcode.util.SpanUtils
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.network.base.LoginEvent
import com.syritra.qukeduo.network.download.PptDownloader
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.Arg
import com.syritra.qukeduo.live.broadcast.live.bean.CourseWare
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.LiveType
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.live.broadcast.live.bean.Video
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.AnnouncementRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import com.syritra.qukeduo.live.broadcast.live.entity.CCDNItem
import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetWorkEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.HTInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.Mode
import com.syritra.qukeduo.live.broadcast.live.listener.ICallback
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.listener.IHtBroadcastListener
import com.syritra.qukeduo.live.broadcast.live.listener.IHtDispatchChatMessageListener
import com.syritra.qukeduo.live.broadcast.live.listener.ILiveInListener
import com.syritra.qukeduo.live.broadcast.live.listener.IOnGetNetworkChoicesCallback
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.DownloadSyncRequest
import com.syritra.qukeduo.picture.facade.PictureManager
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.announcement.AnnouncementFragment
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import com.syritra.qukeduo.player.live.bean.AdTerm
import com.syritra.qukeduo.player.live.bean.Lottery
import com.syritra.qukeduo.player.live.bean.PopTerm
import com.syritra.qukeduo.player.live.chat.ChatFragment
import com.syritra.qukeduo.player.live.chat.ChatType
import com.syritra.qukeduo.player.live.chat.ChatMessage
import com.syritra.qukeduo.player.live.chat.LandscapeChatPanel
import com.syritra.qukeduo.player.live.lessoninfo.LessonInfoFragment
import com.syritra.qukeduo.player.live.util.MoneyFormatter
import com.syritra.qukeduo.player.live.util.TimeFormatter
import com.syritra.qukeduo.player.live.view.DraggableLiveBall
import com.syritra.qukeduo.player.live.view.PPTDownLoadView
import com.syritra.qukeduo.player.live.view.VideoDownLoadView
import com.syritra.qukeduo.player.live.view.dialog.announce.LandscapeDialog
import com.syritra.qukeduo.player.live.view.dialog.switchline.SwitchLineDialog
import com.syritra.qukeduo.player.live.view.lessonpush.LessonPushDialog
import com.syritra.qukeduo.player.live.view.lottery.LotteryButton
import com.syritra.qukeduo.player.live.view.lottery.LotteryDialog
import com.syritra.qukeduo.player.live.view.lottery.LotteryState
import com.syritra.qukeduo.player.live.view.popWindow.PlayerMoreView
import com.syritra.qukeduo.player.view.dialog.speed.SpeedDialog
import com.syritra.qukeduo.share.ShareHandler.ShareType
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.view.LessonStatusView.LessonStatus
import com.zalrerex.sdk.module.BroadcastEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import q.rorbin.badgeview.QBadgeView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import java.util.Timer
import java.util.TimerTask

/**
 * As PlayerContract.View, this gets its presenter through setPresenter. start calls the
 * presenter's subscribe and onDestroy its unsubscribe, and refreshLive can reach it at any point
 * in between.
 */
class PlayerFragment : BaseFragment(), PlayerContract.View {

    /**
     * Neither termInfo nor lessons is assigned in this class, so they must be set before start.
     * start, setupFragment, the tracking calls and the download code all read ids from them.
     */
    var termInfo: TermInfoRespond? = null
    var lessons: Lessons? = null
    /**
     * Holds the room from the last full (non-refresh) getLiveTokenSucceed. restartPlayback,
     * showLotteryDialog, showWait, showStop and the group filter in the chat listener read it.
     */
    var liveRespond: LiveRespond? = null
        private set
    /**
     * Written only by getVideoInfoSucceed; showVideo gets the respond as an argument rather than
     * reading this field.
     */
    private var videoRespond: VideoRespond? = null

    /** 分享数据 */
    var shareTitle = ""
        /**
         * The share fields are set by startLive or showVideo only when both values arrive.
         * showWait and showStop show their share button only when both are non-empty.
         */
        private set
    var shareUrl = ""
        private set

    /** 直播页面状态 */
    var liveStatus = PlayerState.DEFINITION
        /**
         * Changed only through setLiveStatusUi. The portrait branch of updateLayoutForOrientation
         * replays it, so the waiting or ended overlay comes back after a rotation.
         */
        private set

    /**
     * Nullable because it copies LiveRespond.isBuyPayment. getAdInfoSucceed and onRefreshFinished
     * unwrap it with !!, and a true value keeps the ad card hidden.
     */
    var isBuyPayment: Boolean? = false
        private set

    /**
     * Set by the LoginEvent handler, so the next getLiveTokenSucceed only refreshes purchase state
     * and ad visibility instead of restarting the room. onRefreshFinished clears it.
     */
    private var isRefreshing = false

    /**
     * Scales 80 units of a 768-high design to the real screen height: a 1536-pixel-tall screen
     * gives 1536 * 80 / 768 = 160. It is passed to updateBallLayout as the ball's offset.
     */
    internal val unitSize = screenHeight * 80 / 768f

    /**
     * One Timer and its task drive the ad countdown. cancelTimer clears both, which lets
     * startCountdown replace them and onDestroy stop them.
     */
    private var countdownTimer: Timer? = null
    private var countdownTask: TimerTask? = null
    /**
     * Assigned only in startLive from LiveSdkManager, so it stays null until a live room starts.
     * Resume, pause and destroy forward to it through safe calls.
     */
    internal var liveSdk: ILiveSdk? = null

    /**
     * Copied from LiveRespond.type just before startLive. It picks the camera-only, slides-only or
     * combined layout in both orientations of updateLayoutForOrientation.
     */
    private var liveType = LiveType.Normal.type

    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    private val resultIntent: Intent by lazy { Intent() }

    /**
     * Landscape chat panel that mirrors the portrait chat tab: addChatMessage and onAllBanned
     * write to both, so switching orientation shows the same history.
     */
    private val landscapeChatListLayout by lazy { LandscapeChatPanel() }

    /** 横屏聊天列表视图 */
    private var playerView: View? = null

    /**
     * Portrait player height at a 375:210 ratio of screen width; for example, a width of 750 gives
     * 750 * 210 / 375 = 420.
     */
    private val bannerHeight = screenWidth * 210 / 375

    private val videoDownloadDialog by lazy { CenterCommonDialog() }

    /**
     * A lazy value keeps its first result, null included. If context is null the first time these
     * are read, the popup stays null for the fragment's whole life and showMoreWindow shows
     * nothing.
     */
    private val playerMoreView by lazy { context?.let { PlayerMoreView(it) } }
    internal val popupWindow by lazy {
        playerMoreView?.let {
            PopupWindow(
                it,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            ).apply { setBackgroundDrawable(ColorDrawable(0)) }
        }
    }
    internal val lessonPushDialog by lazy { LessonPushDialog() }
    /**
     * Unread-announcement badge attached to the tab strip. Like the popup, it stays null for good
     * if first read before a context exists, and setBadgeCount then does nothing.
     */
    private val badgeView by lazy {
        context?.let {
            QBadgeView(it).bindTarget(
                layout.tabLayout
            )
                .setBadgeGravity(8388629)
                .setBadgePadding(8f, true)
                .setGravityOffset(10f.scaleByWidth().toFloat(), 0f, true)
                .setShowShadow(false)
        }
    }

    /**
     * 直播还是视频
     */
    private val lessonType
        get() = when (lessons?.data?.status) {
            // Only an AttendLive status counts as live for tracking; any other status, or a null
            // lessons, reports the video type.
            LessonStatus.AttendLive.type -> LessonType.Live.type
            else -> LessonType.Video.type
        }

    /**
     * Built lazily by ChatInputCreator, so the first method that touches a view triggers the
     * build. Almost every method here reaches its views through this one object.
     */
    internal val layout by lazy { ChatInputCreator(this).invoke() }

    private val lotteryDialog by lazy { LotteryDialog() }

    /**
     * Runs at construction, before the fragment is attached. It logs the screen size and hands a
     * ViewsInitializer to generateView.
     */
    init {
        val screenHeight = com.syritra.qukeduo.core.viewext.screenHeight
        Logger.error("\u521d\u59cb\u5316\u5c4f\u5e55\u5bbd\u9ad8\u6210\u529f" + screenWidth + ", " + screenHeight)
        generateView(ViewsInitializer(this))
    }

    /**
     * These are mutable lists because start removes entries before setupFragment passes them to
     * TabAdapter. titles and fragmentList must stay index-aligned, so each removal is done on
     * both.
     */
    private val titles by lazy {
        arrayListOf(
            str(R.string.syritra_qukeduo_player_chat),
            str(R.string.syritra_qukeduo_player_lesson_info),
            str(R.string.syritra_qukeduo_player_announcement)
        )
    }
    private val chatFragment by lazy { ChatFragment() }
    /**
     * Kept in fragmentList whatever the lesson type, so setupVideoDownload and setupCourseWare can
     * always reach its layout.
     */
    private val lessonInfoFragment by lazy(LessonInfoCreator(this))
    private val announcementFragment by lazy { AnnouncementFragment() }
    /**
     * The order chat, info, announcement gives the announcement tab position 2, which is what the
     * tab listener in setupFragment and updateAnnouncementBadge check for.
     */
    private val fragmentList: ArrayList<BaseFragment> by lazy {
        arrayListOf(chatFragment, lessonInfoFragment, announcementFragment)
    }
    internal val switchLineDialog by lazy { SwitchLineDialog() }
    private val announceDialog by lazy { LandscapeDialog() }
    private val speedDialog by lazy { SpeedDialog() }

    private var presenter: PlayerContract.Presenter? = null
    /**
     * Set in start. showStop measures watch time from it, and a value of 0 means start has not
     * run, so no score prompt is fetched.
     */
    private var startTime = 0L
    private var isDataLoaded = false

    private var title: TextView? = null
    /**
     * Null until the first successful getNetworkList. loadCdnNodes asks the SDK only while it is
     * null, so the node list and chosen line are set once per fragment.
     */
    internal var cdnItems: List<CCDNItem>? = null

    /** 广告 */
    internal var adTerm: AdTerm? = null
    /**
     * popTerm and arg are the two sources showAd accepts. popTerm comes from getAdInfoSucceed; arg
     * is internal and is not assigned in this class.
     */
    private var popTerm: PopTerm? = null
    internal var arg: Arg? = null

    /** 抽奖按钮，竖屏和横屏的悬浮球 */
    internal var lotteryButton: LotteryButton? = null
    /**
     * The balls are not created in this class. updateBallVisibility shows the live ball in
     * portrait and the video ball in landscape while an open ad term exists.
     */
    internal var liveBall: DraggableLiveBall? = null
    internal var videoBall: DraggableLiveBall? = null

    override fun setPresenter(presenter: PlayerContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Called after setPresenter. It registers for EventBus events, stamps startTime and resets the
     * shared exit and popup flags. It then trims the tabs and requests data by lesson type, and
     * last builds the pager from whatever tabs are left.
     */
    override fun start() {
        EventBus.getDefault().register(this)
        startTime = System.currentTimeMillis()
        isExiting = false
        canShowPopup = true
        presenter?.apply {
            subscribe()
            // If lessons.type matches neither branch, all three tabs are kept and no data request
            // is made.
            when (lessons?.type) {
                LessonType.Video.type -> {
                    layout.clLiveContainer.makeGone()
                    layout.tabLayout.makeGone()
                    // Removing index 0 and then index 1 drops the chat tab and then the
                    // announcement tab, which has shifted to index 1. [chat, info, announcement]
                    // becomes [info, announcement] and then [info]; the same steps on titles keep
                    // the two lists aligned.
                    fragmentList.removeAt(0)
                    titles.removeAt(0)
                    fragmentList.removeAt(1)
                    titles.removeAt(1)
                    // The video path asks for the room only when both lessonId and termId are
                    // present; if either is null, nothing is requested.
                    lessons?.data?.lessonId?.let { lessonId ->
                        termInfo?.termId?.let { termId ->
                            presenter?.switchLiveRoom(lessonId, termId)
                        }
                    }
                }
                LessonType.Live.type -> {
                    // Only an AttendLive lesson keeps the live container and all three tabs. A
                    // live lesson in any other status is cut down to the info tab, but its room is
                    // still loaded by liveId.
                    if (lessons?.data?.status == LessonStatus.AttendLive.type) {
                        layout.clLiveContainer.makeVisible()
                    } else {
                        layout.clLiveContainer.makeGone()
                        layout.tabLayout.makeGone()
                        fragmentList.removeAt(0)
                        titles.removeAt(0)
                        fragmentList.removeAt(1)
                        titles.removeAt(1)
                    }
                    lessons?.data?.liveId?.let {
                        presenter?.loadLiveRoom(it)
                    }
                }
            }
        }
        // Must run after the trimming above, because the adapter and tab titles are built from the
        // lists as they stand now.
        setupFragment()
    }

    /**
     * The SDK follows the fragment's resume and pause. Each resume also records a watch event with
     * the term, live and lesson ids and lessonType.
     */
    override fun onResume() {
        super.onResume()
        liveSdk?.onResume()
        BuriedPoint.trackWatchLesson(
            termInfo?.termId,
            lessons?.data?.liveId,
            lessons?.data?.lessonId,
            lessonType
        )
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackCustomEvent("watch_lesson")
    }

    override fun onPause() {
        super.onPause()
        liveSdk?.onPause()
    }

    /**
     * Undoes start. The EventBus registration and presenter subscription end here, the SDK is
     * released, and any ad countdown is cancelled so its task stops firing.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.unsubscribe()
        liveSdk?.release()
        cancelTimer()
    }

    /**
     * Cancels and nulls both the Timer and its task. startCountdown calls it first, so only one
     * countdown is ever scheduled; with nothing scheduled, it does nothing.
     */
    private fun cancelTimer() {
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTask?.cancel()
        countdownTask = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: LoginEvent) {
        isRefreshing = true
        refreshLive()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLotteryOutEvent(event: LotteryState) {
        // Only the LOTTERY_OUT state acts: the lottery button is hidden and disabled. Other states
        // are ignored.
        if (LotteryState.LOTTERY_OUT == event) {
            lotteryButton?.visibility = View.GONE
            lotteryButton?.isEnabled = false
        }
    }

    /**
     * The remaining count is cached per room under a key ending in lottery.roomId, and defaults to
     * 5 when absent. Stored 0 without reset hides the button. With reset, 5 is written back, the
     * button shows and the dialog opens. A null lottery changes nothing.
     */
    fun updateLottery(lottery: Lottery?, reset: Boolean = false) {
        if (lottery != null) {
            lotteryDialog.lottery = lottery
            var countLeft = CacheManager.getInt("key_live_lottery_count_left_" + lottery.roomId, 5)
            if (reset) {
                CacheManager.putInt("key_live_lottery_count_left_" + lottery.roomId, 5)
                countLeft = 5
            }
            lotteryButton?.visibility = if (countLeft > 0) View.VISIBLE else View.GONE
            if (reset) {
                showLotteryDialog()
            }
        }
    }

    internal fun showLotteryDialog() {
        // Needs a loaded live room. The dialog is given the current term, room and share url each
        // time, and an open dialog reloads its prize instead of being shown again.
        if (liveRespond?.liveId != null) {
            lotteryDialog.termInfo = termInfo
            lotteryDialog.liveRespond = liveRespond
            lotteryDialog.shareUrl = shareUrl
            if (lotteryDialog.isShowing) {
                lotteryDialog.reloadPrize()
            } else {
                lotteryDialog.showDialogAllowingStateLoss(childFragmentManager)
            }
        }
    }

    private fun setupFragment() {
        val view = layout
        val pager = view.viewPager
        childFragmentManager.let {
            // childFragmentManager owns the tab fragments, so they are created and restored with
            // this fragment rather than with the activity.
            pager.adapter = TabAdapter(it, fragmentList, titles)
        }
        val tabLayout = view.tabLayout
        tabLayout.setupWithViewPager(view.viewPager)

        // The listener is added only when all three tabs exist, so position 2 is the announcement
        // tab. Selecting it stores the current count as read and clears the badge.
        if (LessonType.Live.type == lessons?.type && lessons?.data?.status == LessonStatus.AttendLive.type) {
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab?.position == 2) {
                        saveAnnouncementCount()
                        setBadgeCount(0)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
        view.onBackClick = {
            handleBack()
        }
        view.onChatSwitchChanged = {
            BuriedPoint.trackClickElement(
                "live_room_page",
                "live_room_page_interact_switch",
                mutableMapOf<String, Any?>("live_id" to lessons?.data?.liveId)
            )
        }
        // Only forces landscape here. The layout change follows in onConfigurationChanged when the
        // activity delivers the new configuration.
        view.imgScreen.setOnClickListener {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            BuriedPoint.trackClickElement(
                "live_room_page",
                "live_room_page_fullscreen",
                mutableMapOf<String, Any?>("live_id" to lessons?.data?.liveId)
            )
        }
        view.onSwitchLineClick = SwitchLineAction(view, this)
        // Opening the announcement dialog counts as reading every announcement: the count is
        // stored and the badge cleared. It is shown with fragmentManager, not
        // childFragmentManager.
        view.onAnnouncementClick = {
            announceDialog.showDialog(fragmentManager)
            saveAnnouncementCount()
            setBadgeCount(0)
        }
        // Passes termInfo to the info tab both through bindTermInfo and by setting its own field.
        termInfo?.let {
            lessonInfoFragment.apply {
                bindTermInfo(it)
                termInfo = it
            }
        }
    }

    /**
     * isChanged = true tells updateBallVisibility that this is a real rotation, so the ball keeps
     * its place instead of being moved.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation(newConfig.orientation, true)
    }

    /**
     * Fetches the CDN lines once and applies the saved line choice. Both the success and error
     * callbacks of setNetwork are empty, so a failed switch leaves the SDK's current line.
     */
    internal fun loadCdnNodes() {
        if (cdnItems == null) {
            liveSdk?.getNetworkList(object : IOnGetNetworkChoicesCallback {
                override fun onGetChoicesSuccess(entity: CNetWorkEntity?) {
                    cdnItems = entity?.cdnItems

                    // 如果保存的type为空，则设置一次自动节点，否则按照保存数据设置节点
                    var selectedNodeType = CacheManager.getString("key_live_selected_node", "")
                    // A blank saved value means no line has been chosen yet, so Auto is picked and
                    // saved, and later calls reuse the saved key.
                    if (selectedNodeType.isBlank()) {
                        selectedNodeType = SwitchLineDialog.LineType.Auto.type
                        CacheManager.putString("key_live_selected_node", selectedNodeType)
                    }
                    // Only the first CDN entry's operators are searched. If no key matches, the
                    // SDK still receives a CNetItem with a null name and key, at index 0.
                    val selectedNode =
                        cdnItems?.firstOrNull()?.operators?.find { it.key == selectedNodeType }
                    liveSdk?.setNetwork(
                        0,
                        CNetItem(selectedNode?.name, selectedNode?.key),
                        object : IOnSetNetworkCallback {
                            override fun onSwitchSuccess() {}
                            override fun onSwitchError(errorMessage: String?) {}
                        }
                    )
                }

                override fun onGetChoicesError(errorMessage: String?) {
                    Logger.error(errorMessage.toString())
                }
            })
        }
    }

    /**
     * Called on rotation and after each load. It refreshes the balls, fetches CDN nodes if needed,
     * makes sure the landscape chat panel exists for attended live lessons, then resizes the
     * player for the given orientation. For any other value, null included, only those first steps
     * run.
     */
    private fun updateLayoutForOrientation(newConfig: Int?, isChanged: Boolean = false) {
        updateBallVisibility(newConfig, isChanged)
        loadCdnNodes()
        val view = layout

        // 正在直播时，在横屏容器中加入聊天列表
        if (LessonType.Live.type == lessons?.type && lessons?.data?.status == LessonStatus.AttendLive.type) {
            val container = view.llLandscapeChatContainer
            if (playerView == null) {
                container.context?.let {
                    playerView = landscapeChatListLayout.createView(it)
                    container.addView(playerView, ViewGroup.LayoutParams(matchParent, matchParent))
                }
            }
            // Reassigned on every call. The first argument from the panel goes straight into
            // inputEnabled, and the hint and notice texts are copied onto the shared input row.
            landscapeChatListLayout.onChatStateChanged = { banned: Boolean, etChatInputHint: String, txtBannedFlagContent: String ->
                val playerLayout = layout
                playerLayout.inputEnabled = banned
                playerLayout.etChatInput.hint = etChatInputHint
                playerLayout.txtBannedFlag.text = txtBannedFlagContent
            }
        }

        when (newConfig) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // isShow starts true on each landscape pass, so the first tap on the player hides
                // the chat input row and the next tap shows it again.
                var isShow = true
                view.onPlayerClick = {
                    isShow = !isShow
                    if (isShow) view.llInputChatContainer.makeVisible() else view.llInputChatContainer.makeGone()
                }
                // Landscape player height, with the status bar taken off screenWidth. With 720,
                // the input row below is 16 * 720 / 9 = 1280 wide, and a single-source chat column
                // is 720 * 165 / 375 = 316.
                val playerHeight = screenWidth - getStatusBarHeight(requireContext())
                val playerRoot = view.rlPlayerContainer
                val params = playerRoot.layoutParams as LinearLayout.LayoutParams
                params.width = matchParent
                params.height = matchParent
                playerRoot.layoutParams = params
                view.imgScreen.makeGone()
                view.imgMore.makeGone()
                if (LessonType.Live.type == lessons?.type && lessons?.data?.status == LessonStatus.AttendLive.type) {
                    // Kotlin throws UninitializedPropertyAccessException when a lateinit property
                    // is read before it is set. Catching it here lets the rest of the layout
                    // change run even if the panel is not ready.
                    try {
                        landscapeChatListLayout.scrollToLatest()
                    } catch (e: UninitializedPropertyAccessException) {
                        e.printStackTrace()
                    }
                    // canShowPopup is the shared companion flag, so both chat switches start from
                    // the same state after a rotation.
                    layout.chatSwitchChecked = canShowPopup
                    view.llTitleContainer.makeGone()
                    view.llLandscapeChatContainer.makeVisible()
                    view.llInputChatContainer.makeVisible()
                    val landscapeLayout = view.llInputChatContainer
                    val landscapeParams = landscapeLayout.layoutParams as RelativeLayout.LayoutParams
                    landscapeParams.width = (16f * playerHeight / 9f).toInt()
                    landscapeLayout.layoutParams = landscapeParams
                    when (liveType) {
                        // A width and height of 0 mean match-constraint in a ConstraintLayout.
                        // After the ConstraintSet, the camera fills from the parent's left edge up
                        // to the chat column pinned on the right.
                        LiveType.OnlyCamera.type -> {
                            view.pptContainer.makeGone()
                            val container = view.llLandscapeChatContainer
                            val containerParams = container.layoutParams as ConstraintLayout.LayoutParams
                            containerParams.width = (playerHeight * 165f / 375f).toInt()
                            container.layoutParams = containerParams
                            val camera = view.videoViewContainer
                            val cameraParams = camera.layoutParams as ConstraintLayout.LayoutParams
                            cameraParams.height = 0
                            cameraParams.width = 0
                            camera.layoutParams = cameraParams
                            ConstraintSet().apply {
                                clone(view.clLiveContainer)
                                connect(view.landscapeChatId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                                connect(view.landscapeChatId, ConstraintSet.LEFT, view.videoViewId, ConstraintSet.RIGHT)
                                connect(view.landscapeChatId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                connect(view.landscapeChatId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(view.videoViewId, ConstraintSet.RIGHT, view.landscapeChatId, ConstraintSet.LEFT)
                                connect(view.videoViewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                                connect(view.videoViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                connect(view.videoViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                applyTo(view.clLiveContainer)
                            }
                        }
                        // Mirrors the camera-only case with the slides container taking the space
                        // left of the chat column.
                        LiveType.OnlyPPT.type -> {
                            view.videoViewContainer.makeGone()
                            val container = view.llLandscapeChatContainer
                            val containerParams = container.layoutParams as ConstraintLayout.LayoutParams
                            containerParams.width = (playerHeight * 165f / 375f).toInt()
                            container.layoutParams = containerParams
                            val ppt = view.pptContainer
                            val pptParams = ppt.layoutParams as ConstraintLayout.LayoutParams
                            pptParams.height = 0
                            pptParams.width = 0
                            ppt.layoutParams = pptParams
                            ConstraintSet().apply {
                                clone(view.clLiveContainer)
                                connect(view.landscapeChatId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                                connect(view.landscapeChatId, ConstraintSet.LEFT, view.pptContainerId, ConstraintSet.RIGHT)
                                connect(view.landscapeChatId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                connect(view.landscapeChatId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                connect(view.pptContainerId, ConstraintSet.RIGHT, view.landscapeChatId, ConstraintSet.LEFT)
                                connect(view.pptContainerId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                                connect(view.pptContainerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                connect(view.pptContainerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                applyTo(view.clLiveContainer)
                            }
                        }
                        else -> {
                            // For combined lessons, relayout places the slides and video. The chat
                            // width of 0 fills whatever its constraints leave, and the height is
                            // set in a post so it is applied after the pending layout pass.
                            view.relayout(newConfig, view.pptOnLeft)
                            val container = view.llLandscapeChatContainer
                            val containerParams = container.layoutParams as ConstraintLayout.LayoutParams
                            containerParams.width = 0
                            container.layoutParams = containerParams
                            val videoLayout = view.clLiveContainer
                            videoLayout.post {
                                val videoParams = videoLayout.layoutParams
                                videoParams.height = playerHeight
                                videoLayout.layoutParams = videoParams
                            }
                        }
                    }
                } else {
                    title?.let { it.makeVisible() }
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // Replays the stored live state, so the waiting or ended overlay is shown again in
                // portrait.
                setLiveStatusUi(liveStatus)
                view.onPlayerClick = { }
                val playerRoot = view.rlPlayerContainer
                val params = playerRoot.layoutParams as LinearLayout.LayoutParams
                // Resets padding and brings the player back to full width at bannerHeight.
                playerRoot.horizontalPadding = 0
                params.width = matchParent
                params.height = bannerHeight
                playerRoot.layoutParams = params
                view.llLandscapeChatContainer.makeGone()
                view.llInputChatContainer.makeGone()
                title?.let { it.makeGone() }
                view.imgMore.makeVisible()
                if (LessonType.Live.type == lessons?.type && lessons?.data?.status == LessonStatus.AttendLive.type) {
                    try {
                        chatFragment.layout.scrollToBottom()
                    } catch (e: UninitializedPropertyAccessException) {
                        e.printStackTrace()
                    }
                    // The portrait chat switch takes the same shared flag as the landscape one
                    // above.
                    chatFragment.layout.chatChecked = canShowPopup
                    view.imgScreen.makeVisible()
                    when (liveType) {
                        LiveType.OnlyCamera.type -> {
                            view.pptContainer.makeGone()
                            val camera = view.videoViewContainer
                            camera.post {
                                val cameraParams = camera.layoutParams as ConstraintLayout.LayoutParams
                                // -1 is MATCH_PARENT. The height is 9/16 of screen width: 1080
                                // gives 607 after toInt. The post waits for the camera view's
                                // current layout pass.
                                cameraParams.width = -1
                                cameraParams.height = (screenWidth * 9f / 16f).toInt()
                                camera.layoutParams = cameraParams
                            }
                        }
                        LiveType.OnlyPPT.type -> {
                            view.videoViewContainer.makeGone()
                            val ppt = view.pptContainer
                            val pptParams = ppt.layoutParams as ConstraintLayout.LayoutParams
                            pptParams.width = -1
                            pptParams.height = (screenWidth * 9f / 16f).toInt()
                            ppt.layoutParams = pptParams
                        }
                        else -> {
                            // For combined lessons, the title row is shown again and relayout puts
                            // the slides and video back in portrait positions.
                            view.llTitleContainer.makeVisible()
                            view.relayout(newConfig, view.pptOnLeft)
                            val videoLayout = view.clLiveContainer
                            val videoParams = videoLayout.layoutParams as RelativeLayout.LayoutParams
                            videoLayout.horizontalPadding = 0
                            videoLayout.layoutParams = videoParams
                        }
                    }
                } else {
                    // Recorded or non-attended lessons offer no fullscreen button in portrait.
                    view.imgScreen.makeGone()
                }
            }
        }
    }

    /**
     * A ball is shown only when an ad term exists and is not closed: the live ball in portrait,
     * the video ball in landscape. Every other case hides both. updateBallLayout's animate gets
     * !isChanged: a real rotation keeps the position, any other update lifts the ball by unitSize
     * above the bottom, as ViewsInitializer placed it.
     */
    internal fun updateBallVisibility(newConfig: Int?, isChanged: Boolean = false) {
        if (adTerm != null && adTerm?.isCloseAD() != true) {
            when (newConfig) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    liveBall?.let { it.makeVisible() }
                    liveBall?.showAdBall(!isChanged)
                    videoBall?.let { it.makeGone() }
                    liveBall?.updateBallLayout(DraggableLiveBall.LAYOUT_TYPE_SMALL, !isChanged, unitSize)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    liveBall?.let { it.makeGone() }
                    videoBall?.let { it.makeVisible() }
                    videoBall?.showAdBall(!isChanged)
                    videoBall?.updateBallLayout(DraggableLiveBall.LAYOUT_TYPE_FULL_VERTICAL, !isChanged, unitSize)
                }
            }
            // With an open ad term and an orientation other than these two, the return leaves both
            // balls exactly as they were.
            return
        }
        liveBall?.let { it.makeGone() }
        videoBall?.let { it.makeGone() }
    }

    /**
     * Builds the init bean matching respond.platform and passes it to liveSdk. A null respond, or
     * a platform matching neither type, leaves the SDK uninitialised. The HT bean gets the slides
     * and video containers; the CC bean gets room, user and token values plus a LivePlayerSetup
     * run as its last argument.
     */
    private fun initLiveSdk(context: Context, respond: LiveRespond?) {
        respond ?: return
        when (respond.platform) {
            PlatformType.HT.type -> {
                val bean = HTInitBean(
                    layout.pptContainer,
                    layout.videoViewContainer,
                    respond.htToken,
                    respond.htCourseId,
                    Mode.LIVE_NORMAL
                )
                liveSdk?.init(context, bean)
            }
            PlatformType.CC.type -> {
                val bean = CcInitBean(
                    respond.huodeRoomId,
                    respond.huodeUserId,
                    UserCache.getId().toString(),
                    respond.liveId,
                    respond.termId,
                    respond.huodeViewerToken,
                    null,
                    respond.groupId
                ) { LivePlayerSetup(this, context).invoke() }
                liveSdk?.init(context, bean)
            }
        }
    }

    /**
     * Starts a live room from a LiveRespond. It swaps in a fresh SDK instance and wires its chat,
     * ban, push, broadcast and state listeners. It then lays out the screen and, after the pager's
     * layout pass, sets up downloads and sharing.
     */
    private fun startLive(data: LiveRespond?) {
        layout.txtTitle.text = data?.title
        LiveSdkManager.init(data?.platform)
        // The instance LiveSdkManager returns is released before liveSdk is taken again, so
        // listeners from an earlier room are not left on the stored instance.
        LiveSdkManager.getInstance()?.release()
        liveSdk = LiveSdkManager.getInstance()
        context?.let {
            liveSdk?.let { sdk ->
                initLiveSdk(it, data)
                // Background pausing follows a cached preference that defaults to false, so
                // playback keeps running in the background unless the user enabled pausing.
                sdk.setPauseInBackground(CacheManager.getBoolean("key_live_pause_in_background", false))
                sdk.setWhiteboardBackgroundColor(ColorPalette.white)
                sdk.onResume()
            }
        }
        val fragment = chatFragment
        liveSdk?.setHtDispatchChatMessageListener(object : IHtDispatchChatMessageListener {
            override fun receiveChatMessage(it: CChatEntity) {
                BuriedPoint.trackClickElement(
                    "live_room_page",
                    "live_room_page_input_message",
                    mutableMapOf<String, Any?>("live_id" to lessons?.data?.liveId)
                )
                Logger.info("\u63a5\u6536\u7684\u6d88\u606f\u5bf9\u8bdd = " + it)
                // A message whose uid is the current user's id is drawn as sent (ChatTo); every
                // other message is drawn as received (ChatFrom).
                val message = ChatMessage(
                    if (it.uid == UserCache.getId().toString()) ChatType.ChatTo.type
                    else ChatType.ChatFrom.type
                )
                message.senderId = it.xid
                message.receiverId = it.uid
                message.userName = it.nickname
                // avatarUrl is given the sender's role and title the avatar; the platform-2 filter
                // below reads avatarUrl back as that role.
                message.avatarUrl = it.role
                message.gender = it.gender
                message.title = it.avatar
                message.message = it.msg
                message.ctime = it.time
                message.groupId = it.groupId
                // A message whose receiverId is the current user is always shown. Otherwise
                // platform 1 shows every message, and platform 2 shows teacher and host messages
                // and runs the group check on the rest. Any other platform value drops it.
                if (UserCache.getId().toString() == message.receiverId) {
                    addChatMessage(message)
                } else {
                    if (liveRespond?.platform == 1) {
                        addChatMessage(message)
                    }
                    if (liveRespond?.platform == 2) {
                        val role = message.avatarUrl
                        if (role == Role.Teacher.role || role == Role.Host.role) {
                            addChatMessage(message)
                        } else {
                            // 分组直播时只显示同组的消息
                            if (!TextUtils.isEmpty(liveRespond?.groupId) || !TextUtils.isEmpty(message.groupId)) {
                                // When either side has a group, both must have one and they must
                                // be equal. Room group A with message group A is shown; A with an
                                // empty group is dropped; two empty groups skip this check and the
                                // message is shown.
                                if (TextUtils.isEmpty(liveRespond?.groupId) || TextUtils.isEmpty(message.groupId)) {
                                    return
                                }
                                if (!liveRespond?.groupId.equals(message.groupId)) {
                                    return
                                }
                            }
                            addChatMessage(message)
                        }
                    }
                }
            }
        })
        // The all-ban event is parsed into AllBannedRespond on the UI thread and handled by
        // onAllBanned. Single disable, enable and third:chat events are only logged.
        liveSdk?.on("chat:disable:all", IEmitterListener { args ->
            requireActivity().runOnUiThread {
                onAllBanned(JsonUtils.toBean(args.toString(), AllBannedRespond::class.java))
            }
        })
        liveSdk?.on("chat:disable", IEmitterListener { args ->
            Logger.info(args.toString())
        })
        liveSdk?.on("chat:enable", IEmitterListener { args ->
            Logger.info(args.toString())
        })
        // The buy-term, ad-term and lottery push listeners all get chatFragment and this fragment,
        // so they can write chat notices and call back into the ad and lottery methods.
        liveSdk?.on("third:buyTerm", LessonPushListener(fragment, this))
        liveSdk?.on("third:adTerm", AdPushListener(fragment, this))
        liveSdk?.on("third:chat", IEmitterListener { args ->
            Logger.info(args.toString())
        })
        // A room id change reloads the room without setting isRefreshing, so the full startLive
        // path runs again.
        liveSdk?.on("changeRoomId", IEmitterListener {
            refreshLive()
        })
        liveSdk?.on("third:shareMessage", LotteryListener(fragment, this))
        // The SDK's start, stop and init-failure events become overlay states. Force-out and kick
        // are received but change nothing.
        liveSdk?.setLiveListener(object : ILiveInListener {
            override fun onLiveStart() {
                setLiveStatusUi(PlayerState.STARING)
            }

            override fun onInitFail(errorMessage: String?) {
                setLiveStatusUi(PlayerState.DEFINITION)
                Logger.info("\u6b22\u62d3 sdk \u521d\u59cb\u5316\u8d70 onInitFail  \u9519\u8bef\u4fe1\u606f" + errorMessage)
            }

            override fun onLiveStop() {
                setLiveStatusUi(PlayerState.STOP)
            }

            // On launch the SDK's current state is replayed. A disable-all status of 1 adds a
            // banned notice, and the strings start, wait and stop map to the overlay states; any
            // other string changes nothing.
            override fun onLaunch() {
                val disableAllStatus = liveSdk?.getDisableAllStatus()
                if (disableAllStatus != null && 1 == disableAllStatus) {
                    val message = ChatMessage(ChatType.ChatBanned.type)
                    message.bannedStatus = BannedStatus.AllDisable
                    addChatMessage(message)
                }
                when (liveSdk?.getInitLiveStatus()) {
                    "start" -> setLiveStatusUi(PlayerState.STARING)
                    "wait" -> setLiveStatusUi(PlayerState.WAIT)
                    "stop" -> setLiveStatusUi(PlayerState.STOP)
                }
            }

            override fun memberForceOut() {}

            override fun memberKick() {}
        })
        // History broadcasts are turned into BroadcastEntity objects one by one and added in
        // order. The badge is updated once after the whole batch, not once per entry.
        liveSdk?.getAllBroadcasts(object : ICallback {
            override fun failed(errorMessage: String?) {
                Logger.error("\u83b7\u53d6\u5386\u53f2\u516c\u544a=\u300b" + errorMessage)
            }

            override fun success(json: String?) {
                Logger.error("\u5386\u53f2\u516c\u544a=\u300b" + json)
                if (json == null) {
                    return
                }
                requireActivity().runOnUiThread {
                    val events = JsonUtils.toBean(json, AnnouncementRespond::class.java).data?.events
                    events?.forEach { event ->
                        val entity = BroadcastEntity()
                        entity.time = event.args.t
                        entity.message = event.args.message
                        entity.uniqid = event.args.uniqid
                        addBroadcast(entity)
                    }
                    // data is the LiveRespond passed to startLive, so the unread count is keyed by
                    // that room's liveId.
                    updateAnnouncementBadge(data)
                }
            }
        })
        liveSdk?.setHtBroadcastListener(object : IHtBroadcastListener {
            override fun receiveBroadcast(broadcastEntity: BroadcastEntity) {
                // requireActivity throws once the fragment is detached, so late broadcasts are
                // dropped here before it is called.
                if (!isAdded) {
                    return
                }
                requireActivity().runOnUiThread {
                    addBroadcast(broadcastEntity)
                    Logger.error(
                        "\u516c\u544a=\u300b" + broadcastEntity.message + "\u65f6\u95f4\u4e3a" + broadcastEntity.time
                    )
                    updateAnnouncementBadge(data)
                }
            }
        })
        // isChanged stays false here, so the ball is moved to its default offset after each load.
        updateLayoutForOrientation(resources.configuration.orientation)
        // Missing video fields become an empty string or 0 size. This respond is built only for
        // the download buttons and has no share-independent use beyond them.
        val cover = data?.video?.cover ?: ""
        val url = data?.video?.url ?: ""
        val size = data?.video?.size ?: 0L
        val videoRespond =
            VideoRespond(
                learnProgress = data?.learnProgress,
                title = data?.title,
                video = Video(cover = cover, url = url, size = size),
                shareTitle = data?.shareTitle,
                shareUrl = data?.shareUrl
            )
        // The lesson-info tab's view is made in the pager's first layout pass, which can come
        // after the room's data, so its download buttons are set up after that pass. Live lessons
        // always end up with video download marked unsupported, but the call also sets the click
        // handler.
        layout.viewPager.post {
            setupCourseWare(data?.courseWare)
            setupVideoDownload(videoRespond)
        }
        // The more button opens the popup with share and settings only when both share fields came
        // with the room.
        if (data?.shareTitle != null && data.shareUrl != null) {
            shareTitle = data.shareTitle ?: ""
            shareUrl = data.shareUrl ?: ""
            val view = layout
            view.imgMore.imageResource = R.drawable.icon_player_portrait_more
            view.onMoreClick = {
                showMoreWindow(data.shareTitle ?: "", data.shareUrl ?: "")
            }
        }
    }

    /**
     * Unread count is the announcement tab's count minus the count stored under liveId, which
     * defaults to 0. For example, 5 announcements with 3 stored shows a badge of 2, and 0 or less
     * leaves the badge unchanged. While the announcement tab is selected, the count is simply
     * stored as read.
     */
    fun updateAnnouncementBadge(respond: LiveRespond?) {
        if (layout.tabLayout.selectedTabPosition == 2) {
            saveAnnouncementCount()
        } else {
            respond?.liveId?.let {
                val unreadCount = announcementFragment.layout.getCount() - CacheManager.getInt(it, 0)
                if (unreadCount > 0) {
                    setBadgeCount(unreadCount)
                }
            }
        }
    }

    /**
     * Does nothing while lessons has no liveId.
     */
    fun refreshLive() {
        lessons?.data?.liveId?.let {
            presenter?.loadLiveRoom(it)
        }
    }

    /**
     * Writes each message to both the portrait tab and the landscape panel. Messages arriving
     * after the fragment is detached are dropped.
     */
    internal fun addChatMessage(message: ChatMessage) {
        if (!isAdded) {
            return
        }
        chatFragment.layout.addChatMessage(message)
        landscapeChatListLayout.addChatMessage(message)
    }

    /**
     * The portrait tab removes banned messages and the landscape panel updates its own state. A
     * notice is then added through addChatMessage, so both views show it.
     */
    private fun onAllBanned(respond: AllBannedRespond) {
        if (!isAdded) {
            return
        }
        chatFragment.layout.removeBannedMessages(respond)
        landscapeChatListLayout.onAllBannedChanged(respond)
        // The ban or unban of all members is shown as a notice, which also sets the chat input.
        val message = ChatMessage(ChatType.ChatBanned.type)
        // Any non-zero status means everyone is disabled; 0 means chat is open to all again.
        message.bannedStatus = if (respond.args.status != 0) BannedStatus.AllDisable else BannedStatus.AllEnable
        addChatMessage(message)
    }

    /**
     * Shows a recorded lesson. It sets the title and share button, then the slide and video
     * download buttons, and last redoes the layout for the current orientation. A null respond
     * skips only the title and share steps.
     */
    private fun showVideo(respond: VideoRespond?) {
        if (respond != null) {
            layout.txtTitle.text = respond.title
            // Without both share fields, the share setup is skipped and the rest still runs.
            if (respond.shareTitle != null && respond.shareUrl != null) {
                shareTitle = respond.shareTitle ?: ""
                shareUrl = respond.shareUrl ?: ""
                val view = layout
                view.imgMore.imageResource = R.drawable.icon_share_white
                view.onMoreClick = {
                    share(respond.shareTitle ?: "", respond.shareUrl ?: "")
                }
            }
        }
        setupCourseWare(respond?.courseWare)
        setupVideoDownload(respond)
        isDataLoaded = true
        updateLayoutForOrientation(resources.configuration.orientation)
    }

    /**
     * Sets the video download button from the lesson's stored download state. Live lessons are
     * always unsupported, and only the not-yet-downloaded state has a working click.
     */
    private fun setupVideoDownload(respond: VideoRespond?) {
        val downloadLayout = lessonInfoFragment.layout
        if (LessonType.Live.type == lessons?.type) {
            downloadLayout.videoDownloadView.videoStatus = VideoDownLoadView.VideoStatus.UnSupport
            downloadLayout.setOnVideoClick { }
            return
        }
        // Waiting, downloading, paused and failed all show as progress with an inert click.
        // Completed shows as done. An unknown lesson, or none, offers the download.
        when (DownloadTaskFactory.findLesson(respond?.lessonId)?.status) {
            DownloadStatus.Completed.status -> {
                downloadLayout.videoDownloadView.videoStatus = VideoDownLoadView.VideoStatus.Completed
                downloadLayout.setOnVideoClick { }
            }
            DownloadStatus.Waiting.status,
            DownloadStatus.DownLoading.status,
            DownloadStatus.Pause.status,
            DownloadStatus.Failed.status -> {
                downloadLayout.videoDownloadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
                downloadLayout.setOnVideoClick { }
            }
            else -> {
                downloadLayout.videoDownloadView.videoStatus = VideoDownLoadView.VideoStatus.DownLoad
                downloadLayout.setOnVideoClick {
                    // The status switches to progress before the download starts, so a second tap
                    // finds the inert handler that setupVideoDownload would set for an active
                    // download.
                    downloadLayout.videoDownloadView.videoStatus = VideoDownLoadView.VideoStatus.Progress
                    downloadVideo(respond)
                }
            }
        }
    }

    /**
     * Queues a video download and records it. The task is started through TaskQueue, the lesson
     * row is written with zeroed progress, the term row is saved if absent, and a sync request is
     * sent. A null respond or a null lessonId does nothing.
     */
    private fun downloadVideo(respond: VideoRespond?) {
        if (respond != null) {
            val manager = DownloadTaskFactory()
            if (respond.lessonId == null) {
                return
            }
            val task = manager.createLessonTask(respond.lessonId ?: "", DownloadType.ALI.type, false)
            task.tag = respond.lessonId
            val isStarted = TaskQueue.startTask(task)
            val lesson = Lesson(
                respond.lessonId ?: "",
                respond.courseId ?: "",
                respond.title ?: "",
                respond.video?.cover ?: "",
                respond.video?.url ?: "",
                ""
            )
            // -1 marks an unknown total size when the respond has no video size.
            lesson.totalSize = respond.video?.size ?: -1L
            // TaskQueue.startTask reports whether the task began at once; if not, the lesson is
            // stored as waiting.
            lesson.status = if (isStarted) DownloadStatus.DownLoading.status else DownloadStatus.Waiting.status
            lesson.currentSize = 0L
            lesson.progress = 0L
            lesson.maxLearnProgress = 0
            // Saved or updated by lessonId, so downloading the same lesson again overwrites its
            // row instead of adding another.
            lesson.saveOrUpdate("lessonId = ?", lesson.lessonId)
            termInfo?.let {
                // The term row is written only once per termId, so lessons from one term share it.
                if (!DownloadTaskFactory.hasTerm(it.termId)) {
                    Term(it.termId, it.courseId, it.title, it.image).save()
                }
            }
            DownloadSyncRequest().execute()
        }
    }

    /**
     * Sets the slide button from the local file. No courseware gives an inert None state; an
     * existing file opens; otherwise a tap downloads it and the callbacks switch the button to
     * Look on success or back to DownLoad on error.
     */
    private fun setupCourseWare(ware: CourseWare?) {
        if (ware == null) {
            val downloadLayout = lessonInfoFragment.layout
            downloadLayout.pptDownloadView.pptStatus = PPTDownLoadView.PptStatus.None
            downloadLayout.setOnPptClick { }
        } else {
            val url = ware.url
            val downloadLayout = lessonInfoFragment.layout
            val downloader = PptDownloader()
            // resolvePptFile maps the url to its local file, and whether that file exists decides
            // between opening and downloading.
            val file = downloader.resolvePptFile(url)
            if (file.exists()) {
                downloadLayout.pptDownloadView.pptStatus = PPTDownLoadView.PptStatus.Look
                downloadLayout.setOnPptClick(OpenPdfAction(file, downloadLayout, this, url))
            } else {
                downloadLayout.pptDownloadView.pptStatus = PPTDownLoadView.PptStatus.DownLoad
                downloadLayout.setOnPptClick {
                    downloader.download(url)
                }
                downloader.onStart = { }
                downloader.onProgress = { }
                // PptDownloader reports from its writing thread; the view is updated on the main one.
                downloader.onSuccess = {
                    activity?.runOnUiThread {
                        downloadLayout.pptDownloadView.pptStatus = PPTDownLoadView.PptStatus.Look
                        downloadLayout.setOnPptClick(OpenPdfAction(file, downloadLayout, this, url))
                    }
                }
                downloader.onError = {
                    activity?.runOnUiThread {
                        downloadLayout.pptDownloadView.pptStatus = PPTDownLoadView.PptStatus.DownLoad
                    }
                }
            }
        }
    }

    /**
     * Runs startLive again with the stored room, which replaces the SDK instance and registers
     * every listener afresh.
     */
    fun restartPlayback() = startLive(liveRespond)

    /** 竖屏时退出页面，横屏时切回竖屏 */
    fun handleBack() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // isExiting is a companion flag shared by every PlayerFragment in the process; start
            // sets it back to false.
            isExiting = true
            activity?.finish()
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun showMoreWindow(shareTitle: String, shareUrl: String) {
        // The share and settings actions are rebound on every call, so the popup always uses the
        // values from the latest room.
        playerMoreView?.let {
            it.onShareClick = {
                share(shareTitle, shareUrl)
                popupWindow?.dismiss()
            }
            it.onSettingClick = ShareAction(this, shareTitle, shareUrl)
        }
        // Anchored under ivMore and shifted left by requireActivity().dip(72) minus half of
        // ivMore's measured width.
        popupWindow?.showAsDropDown(
            layout.imgMore,
            -(requireActivity().dip(72) - layout.imgMore.measuredWidth / 2),
            0
        )
    }

    /**
     * Offers the WX and WX_TIMELINE share types with a fixed description and thumbnail. Both the
     * activity and the thumbnail drawable are force-unwrapped.
     */
    private fun share(shareTitle: String, shareUrl: String) {
        context?.let {
            val dialog = SimpleShareDialog(activity!!)
                .setShareTypes(ShareType.WX, ShareType.WX_TIMELINE)
            val description = str(R.string.syritra_qukeduo_share_description)
            val bitmap = ContextCompat.getDrawable(it, R.drawable.icon_share_thumb)?.toBitmap()
            dialog.setShareLinkBitmap(shareUrl, shareTitle, description, bitmap!!).show()
        }
    }

    /** 记录已读公告数 */
    private fun saveAnnouncementCount() {
        // The cache key is the liveId string itself. updateAnnouncementBadge reads the same key
        // through the room's liveId, so the two ids must match for the unread count to work.
        lessons?.data?.liveId?.let {
            val count = announcementFragment.layout.getCount()
            CacheManager.putInt(it, count)
        }
    }

    private fun setBadgeCount(count: Int) {
        badgeView?.setBadgeNumber(count)
    }

    /**
     * Writes the broadcast to both the announcement tab and the landscape dialog. It is dropped
     * once the fragment is detached.
     */
    private fun addBroadcast(entity: BroadcastEntity) {
        if (!isAdded) {
            return
        }
        announcementFragment.layout.addBroadcast(entity)
        announceDialog.addBroadcast(entity)
    }

    override fun getLiveTokenSucceed(liveRespond: LiveRespond?) {
        // On a login refresh, only the purchase flag and the ad card change; the player and
        // listeners stay as they are.
        if (isRefreshing) {
            isBuyPayment = liveRespond?.isBuyPayment
            onRefreshFinished()
            return
        }
        Log.i("mmm", "getLiveTokenSucceed")
        // Looks up the Flutter method provider through the ARouter path and asks it to pre-fetch
        // the live score guide for this term and room.
        val method = ARouter.getInstance().build("/flutter/provider/method").navigation() as IFlutterMethod
        val bundle = Bundle()
        bundle.putString("termId", termInfo?.termId ?: "")
        bundle.putString("liveId", liveRespond?.liveId ?: "")
        method.callMethod<Any>("fetchLiveGuideScorePre", bundle, null)
        this.liveRespond = liveRespond
        isBuyPayment = liveRespond?.isBuyPayment
        // An attended live lesson sets the layout type, starts the room and requests its playback
        // by liveId. Every other status is shown as a recorded video built from the same respond.
        if (lessons?.data?.status == LessonStatus.AttendLive.type) {
            Log.i("mmm", "getLiveTokenSucceed-living")
            if (liveRespond != null) {
                liveType = liveRespond.type
            }
            startLive(liveRespond)
            liveRespond?.liveId?.let {
                presenter?.requestPlayback(it)
            }
            return
        }
        Log.i("mmm", "getLiveTokenSucceed-vod")
        val cover = liveRespond?.video?.cover ?: ""
        val url = liveRespond?.video?.url ?: ""
        // This VideoRespond carries courseware, progress, title, cover, url and share data, but no
        // size or lessonId.
        showVideo(
            VideoRespond(
                courseWare = liveRespond?.courseWare,
                learnProgress = liveRespond?.learnProgress,
                title = liveRespond?.title,
                video = Video(cover = cover, url = url),
                shareTitle = liveRespond?.shareTitle,
                shareUrl = liveRespond?.shareUrl
            )
        )
    }

    /**
     * Both failure callbacks only toast the message and clear isDataLoaded; the screen is left as
     * it was.
     */
    override fun getLiveTokenFailed(errorMsg: String) {
        toast(errorMsg)
        isDataLoaded = false
    }

    override fun getVideoInfoSucceed(videoRespond: VideoRespond?) {
        this.videoRespond = videoRespond
        showVideo(videoRespond)
    }

    override fun getVideoInfoFailed(errorMsg: String) {
        toast(errorMsg)
        isDataLoaded = false
    }

    /**
     * Stores the ad term and pop term, then refreshes the balls for the current orientation. Users
     * without a purchase get the pop-term ad, and the lottery button is updated without a reset,
     * so no dialog opens.
     */
    override fun getAdInfoSucceed(respond: AdInfoRespond?) {
        Logger.error(respond?.adTerm.toString())
        val adTerm = respond?.adTerm
        // A null ad term hides the live ball here, and updateBallVisibility then hides both balls.
        if (adTerm == null) {
            liveBall?.let { it.makeGone() }
        }
        this.adTerm = adTerm
        popTerm = respond?.popTerm
        updateBallVisibility(resources.configuration.orientation)
        if (!isBuyPayment!!) {
            showAd(popTerm)
        }
        updateLottery(respond?.lottery)
    }

    private fun onRefreshFinished() {
        // The ad card is visible exactly when isBuyPayment is false.
        setAdVisible(!isBuyPayment!!)
        isRefreshing = false
    }

    private fun setAdVisible(visible: Boolean) {
        if (visible) {
            layout.adContainerCv.makeVisible()
        } else {
            layout.adContainerCv.makeGone()
        }
    }

    /**
     * The entity's type picks which stored field is read, popTerm or arg; the entity's own values
     * are not used. Either path sets visibility, title, countdown, quota, price and the click that
     * tracks and opens the term.
     */
    internal fun showAd(entity: BaseEntity?) {
        if (!isAdded) {
            return
        }
        if (entity is PopTerm) {
            // The card shows only when adShowType is 1; any other value, or a null term, hides it.
            setAdVisible(popTerm?.adShowType == 1)
            layout.adTitleTv.text = popTerm?.title
            startCountdown(popTerm?.remainTime)
            showRemainNum(popTerm?.remainNum)
            showPrice(popTerm?.originalPrice, popTerm?.price)
            layout.onAdClick = {
                BuriedPoint.trackClickElement(
                    "live_room_page",
                    "live_room_page_ad_button",
                    mutableMapOf<String, Any?>(
                        "live_id" to lessons?.data?.liveId,
                        "term_id" to lessons?.data?.termId,
                        "target_term_id" to popTerm?.termId
                    )
                )
                activity?.let {
                    TermDetailRouter.navigateToTerm(it, popTerm?.termId, popTerm?.jumpType, popTerm?.jumpUrl, popTerm?.cps)
                }
            }
        }
        if (entity is Arg) {
            setAdVisible(arg?.adShowType == 1)
            layout.adTitleTv.text = arg?.title
            startCountdown(arg?.remainTime)
            showRemainNum(arg?.remainNum)
            showPrice(arg?.originalPrice, arg?.price)
            layout.onAdClick = {
                BuriedPoint.trackClickElement(
                    "live_room_page",
                    "live_room_page_ad_button",
                    mutableMapOf<String, Any?>(
                        "live_id" to lessons?.data?.liveId,
                        "term_id" to lessons?.data?.termId,
                        "target_term_id" to arg?.termId
                    )
                )
                activity?.let {
                    TermDetailRouter.navigateToTerm(it, arg?.termId, arg?.jumpType, arg?.jumpUrl, arg?.cps)
                }
            }
        }
    }

    /**
     * Shows the price and struck-through original price. The original is visible only when it is
     * higher, and it is made invisible, so it keeps its space when equal or lower. Example: 200
     * and 100 show both; 100 and 100 show only the price. Either null skips everything.
     */
    private fun showPrice(originalPrice: Int?, price: Int?) {
        if (originalPrice != null && price != null) {
            if (originalPrice > price) {
                layout.adOriginalPriceTv.makeVisible()
            } else {
                layout.adOriginalPriceTv.makeInvisible()
            }
            layout.adPrice.text = "\u00a5" + MoneyFormatter.format(price)
            layout.adOriginalPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            layout.adOriginalPriceTv.text = "\u00a5" + MoneyFormatter.format(originalPrice)
        }
    }

    /**
     * A count of 0 or less hides the quota line. The text is still set, so the line is already up
     * to date if a later call shows it.
     */
    private fun showRemainNum(remainNum: Int?) {
        if (remainNum != null) {
            if (remainNum <= 0) {
                layout.adRemainQuotaTv.makeGone()
            } else {
                layout.adRemainQuotaTv.makeVisible()
            }
            layout.adRemainQuotaTv.text = Html.fromHtml(
                "\u4ec5\u5269<strong><font color='#E44847'>" + remainNum + "</font></strong>\u4e2a\u4f18\u60e0\u540d\u989d"
            )
        }
    }

    /** 每秒刷新恢复原价的倒计时 */
    private fun startCountdown(remainTime: Int?) {
        // After a 1-second delay, the timer counts down once per second on the UI thread. With
        // remainTime 3 it shows 2, then 1, then at 0 hides the text and cancels itself. A null
        // remainTime changes nothing.
        var remain: Int? = remainTime
        if (remainTime != null) {
            if (remainTime <= 0) {
                layout.adCountDownTv.makeGone()
            } else {
                layout.adCountDownTv.makeVisible()
            }
            cancelTimer()
            countdownTimer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so the view work is posted to the
                    // UI thread, and only while the fragment is attached.
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            remain = remain?.minus(1)
                            if (remain == 0) {
                                layout.adCountDownTv.makeGone()
                                cancelTimer()
                            }
                            val time = TimeFormatter.formatColons(remain!!)
                            layout.adCountDownTv.text = Html.fromHtml(
                                "\u5269<strong><font color='#E44847'>" + time + "</font></strong>\u6062\u590d\u539f\u4ef7"
                            )
                        }
                    }
                }
            }
            countdownTask = task
            countdownTimer?.schedule(task, 1000L, 1000L)
        }
    }

    /**
     * The state is stored at once but drawn in a post that reads liveStatus when it runs. If two
     * calls come before the post runs, both draws show the later state.
     */
    internal fun setLiveStatusUi(status: PlayerState) {
        liveStatus = status
        layout?.clLiveStateContainer?.post {
            when (liveStatus) {
                PlayerState.DEFINITION -> hideLiveStatus()
                PlayerState.WAIT -> showWait()
                PlayerState.STARING -> hideLiveStatus()
                PlayerState.STOP -> showStop()
            }
        }
    }

    /**
     * Shows the waiting overlay with the start time in a large highlighted span, loads the term
     * image as background, and adds a share button when both share fields are set.
     */
    fun showWait() {
        liveRespond?.beginTime?.parseToTime()
        termInfo?.image
        layout?.clLiveStateContainer?.visibility = View.VISIBLE
        layout?.txtLiveStateStr?.text = SpanUtils().append("\u76f4\u64ad\u9884\u8ba1\u4e8e ").setFontSize(13, true)
            .setForegroundColor(resources.getColor(R.color.white))
            .append(liveRespond?.beginTime?.parseToTime().toString()).setFontSize(20, true)
            .setForegroundColor(ColorPalette.parseColor("#FFC309"))
            .append(" \u5f00\u59cb\uff0c\u8bf7\u4e0d\u8981\u8d70\u5f00\u54df~").setFontSize(13, true)
            .setForegroundColor(resources.getColor(R.color.white))
            .create()
        context?.run {
            PictureManager.getLoader().loadImage(this, termInfo?.image, layout.imgLiveState)
        }
        if (!shareTitle.isNullOrEmpty() && !shareUrl.isNullOrEmpty()) {
            layout?.imgLiveStateShare?.visibility = View.VISIBLE
            layout?.imgLiveStateShare?.setOnClickListener {
                share(shareTitle, shareUrl)
            }
            return
        }
        layout?.imgLiveStateShare?.let { it.makeGone() }
    }

    fun hideLiveStatus() {
        layout?.clLiveStateContainer?.makeGone()
    }

    /**
     * Shows the ended overlay. When the viewer has watched long enough and both ids are known, it
     * first asks the Flutter provider for the score guide.
     */
    fun showStop() {
        if (startTime > 0L) {
            val watchTime = System.currentTimeMillis() - startTime
            val termId = termInfo?.termId
            val liveId = liveRespond?.liveId
            // 观看时长足够时拉取直播评分引导
            if (watchTime > if (AppConfig.isRelease()) 1800000 else 30000) {
                if (!termId.isNullOrBlank() && !liveId.isNullOrBlank()) {
                    val method = ARouter.getInstance().build("/flutter/provider/method").navigation() as IFlutterMethod
                    val bundle = Bundle()
                    bundle.putString("termId", termId)
                    bundle.putString("liveId", liveId)
                    method.callMethod<Any>("fetchLiveGuideScore", bundle, null)
                }
            }
        }
        layout?.clLiveStateContainer?.visibility = View.VISIBLE
        layout?.txtLiveStateStr?.text = SpanUtils().append("\u76f4\u64ad ").setFontSize(13, true)
            .setForegroundColor(resources.getColor(R.color.white))
            .append("\u5df2\u7ed3\u675f").setFontSize(20, true)
            .setForegroundColor(ColorPalette.parseColor("#FFC309"))
            .append(" \uff0c\u4e0b\u6b21\u8bb0\u5f97\u51c6\u65f6\u89c2\u770b\u54df~").setFontSize(13, true)
            .setForegroundColor(resources.getColor(R.color.white))
            .create()
        // The share button shows only with both share fields; otherwise it is removed.
        if (!shareTitle.isNullOrEmpty() && !shareUrl.isNullOrEmpty()) {
            layout?.imgLiveStateShare?.visibility = View.VISIBLE
            layout?.imgLiveStateShare?.setOnClickListener {
                share(shareTitle, shareUrl)
            }
        } else {
            layout?.imgLiveStateShare?.let { it.makeGone() }
        }
        context?.run {
            PictureManager.getLoader().loadImage(this, termInfo?.image, layout.imgLiveState)
        }
    }

    /**
     * DEFINITION is the starting state and the state after an init failure; both it and STARING
     * hide the overlay, WAIT shows the waiting overlay and STOP the ended one.
     */
    enum class PlayerState {
        WAIT,
        STARING,
        STOP,
        DEFINITION
    }

    /**
     * These flags are shared by every instance in the process. start sets canShowPopup true and
     * isExiting false, and the layout code copies canShowPopup into both chat switches.
     */
    companion object {
        var canShowPopup = true
        var isExiting = false
        var shouldResume = false
    }
}
