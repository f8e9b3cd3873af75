/*
 * Runs a split-screen live room. start reads the term and lesson from the intent, wires the chat
 * list, the input and the page buttons, and creates a LivePlayerPresenter; loadLiveRoom is asked
 * only if setPresenter has already been called by then. When the room token arrives,
 * getLiveTokenSucceed takes the SDK for the platform, registers the chat, ban, course-push and
 * notice listeners, loads past notices and initialises the SDK with HT or CC settings. Every SDK
 * callback is wrapped in runOnUiThread, so list and view changes happen on the main thread. Chat
 * messages, ban notices and notices all go through addChat, and lifecycle calls are passed on to
 * the SDK.
 */
package com.syritra.qukeduo.player.live.player

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.base.BaseEntity
import com.syritra.qukeduo.core.viewext.keepScreenOn
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.Arg
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.live.broadcast.live.bean.announcement.AnnouncementRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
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
import com.syritra.qukeduo.live.broadcast.live.listener.IOnGetNetworkChoicesCallback
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import com.syritra.qukeduo.player.live.chat.ChatAdapter
import com.syritra.qukeduo.player.live.chat.ChatMessage
import com.syritra.qukeduo.player.live.chat.ChatType
import com.syritra.qukeduo.player.live.chat.SplitScreenChatTypeEnum
import com.syritra.qukeduo.player.live.util.MoneyFormatter
import com.syritra.qukeduo.player.live.view.dialog.switchline.Node
import com.syritra.qukeduo.player.live.view.lessonpush.LessonPushDialog
import com.syritra.qukeduo.player.live.view.popWindow.LivePopWindow
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.zalrerex.sdk.module.BroadcastEntity
import unnamed.ThemeColors

/**
 * 分屏直播间: the room's video above its document, the chat below, and pop-up pages for the lesson
 * introduction, the notices and the line switch. PlayerPageRouter opens it for playerType 4 with
 * the same extras as the standard player.
 */
@Route(path = "/live/pager/splitscreenplayer")
class SplitScreenPlayerActivity : BaseActivity(), PlayerContract.View, LivePopWindow.PopWindowListener {

    /**
     * Read from the intent in start. Its data.liveId is the id that loadLiveRoom is asked for.
     */
    var lessons: Lessons? = null
    /**
     * This is null when the extra is missing or of another type, because the cast uses as?. It is
     * handed to every pop-up page, and its termId is used to join the class group.
     */
    private var termInfo: TermInfoRespond? = null
    var liveRespond: LiveRespond? = null
    /**
     * Null until getLiveTokenSucceed runs. Every later use goes through ?., so calls made before
     * then do nothing.
     */
    var liveSdk: ILiveSdk? = null
    var buyPayment: Boolean? = false
    private var presenter: PlayerContract.Presenter? = null

    /** Set by LiveStateListener; waiting and ended rooms show a line over the video. */
    var liveState = PlayerFragment.PlayerState.DEFINITION
        set(value) {
            // The text is chosen even when the view is hidden. STOP picks the stop string and any
            // other state picks the wait string, but only WAIT and STOP make the line visible.
            field = value
            findViewById<TextView>(R.id.split_state_tv).run {
                visibility = if (value == PlayerFragment.PlayerState.WAIT || value == PlayerFragment.PlayerState.STOP) View.VISIBLE else View.GONE
                text = str(if (value == PlayerFragment.PlayerState.STOP) R.string.syritra_qukeduo_player_split_screen_stop else R.string.syritra_qukeduo_player_split_screen_wait)
            }
        }

    /** 课程推送: the latest push's arguments and its dialog. */
    internal var lessonPushArg: Arg? = null
    /**
     * Created on first read, through getPushDialog.
     */
    internal val lessonPushDialog by lazy { LessonPushDialog() }

    /**
     * Shared with ChatAdapter by reference. In this class only addChat adds to it.
     */
    private val chatList = ArrayList<ChatMessage>()
    /**
     * Lazy, so it is first built in start when the list view is given its adapter.
     */
    private val chatAdapter by lazy { ChatAdapter(this, chatList) }
    /**
     * Used to drop repeated notices by uniqid, and handed to each new pop-up page.
     */
    private val broadcastList = ArrayList<BroadcastEntity>()
    /**
     * Only the notice page (type 4) is kept, so addBroadcast can pass notices to it while it is
     * showing.
     */
    private var noticeWindow: LivePopWindow? = null

    override fun genView(): View = layoutInflater.inflate(R.layout.activity_split_screen_player, null)

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ThemeColors.getBlack())
    }

    override fun start() {
        super.start()
        // The extras use the same keys as the standard player. A missing or mistyped extra leaves
        // the field null.
        termInfo = intent.getSerializableExtra("key_confirmOrder_termInfo") as? TermInfoRespond
        lessons = intent.getSerializableExtra("key_termDetail_lesson") as? Lessons
        keepScreenOn()
        findViewById<RecyclerView>(R.id.split_chat_rv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
        }
        // Any editor action sends, because the action id and event are ignored. Returning true
        // consumes the action.
        findViewById<EditText>(R.id.split_chat_et).setOnEditorActionListener { input, _, _ ->
            sendChat(input as EditText)
            true
        }
        findViewById<View>(R.id.split_intro_tv).setOnClickListener { showPage(1, it) }
        findViewById<View>(R.id.split_more_tv).setOnClickListener { showPage(2, it) }
        findViewById<View>(R.id.split_notice_tv).setOnClickListener { noticeWindow = showPage(4, it) }
        // The presenter is created before loadLiveRoom. If it has not reached setPresenter by
        // then, presenter is still null and no room is loaded.
        LivePlayerPresenter(this).subscribe()
        // Without a liveId nothing is requested, so no token arrives and the room never starts.
        lessons?.data?.liveId?.let { presenter?.loadLiveRoom(it) }
    }

    /** Opens LivePopWindow's page [type] (1 introduction, 2 more, 4 notices) at [anchor]. */
    private fun showPage(type: Int, anchor: View) =
        LivePopWindow(type, this, termInfo, broadcastList, this).also { it.showAt(anchor) }

    override fun setPresenter(presenter: PlayerContract.Presenter) {
        this.presenter = presenter
    }

    override fun getLiveTokenSucceed(liveRespond: LiveRespond?) {
        // A null response is ignored, and no SDK is set up.
        liveRespond ?: return
        this.liveRespond = liveRespond
        buyPayment = liveRespond.isBuyPayment
        findViewById<TextView>(R.id.split_title_tv).text = liveRespond.title
        // Any earlier session of the manager is released before this room's starts.
        LiveSdkManager.init(liveRespond.platform)
        LiveSdkManager.getInstance().release()
        // The instance is read again after release, so liveSdk holds the one for this room's
        // platform.
        val sdk = LiveSdkManager.getInstance()
        liveSdk = sdk
        sdk.setHtDispatchChatMessageListener(object : IHtDispatchChatMessageListener {
            override fun receiveChatMessage(message: CChatEntity) {
                runOnUiThread { receiveChat(message) }
            }
        })
        sdk.on("third:buyTerm", LessonPushEmitterListener(this))
        // The event's args.status is compared with AllDisable's index. An equal value adds a
        // banned row, and any other value adds an allowed row.
        sdk.on("chat:disable:all", IEmitterListener { json ->
            val status = JsonUtils.toBean(json, AllBannedRespond::class.java).args.status
            runOnUiThread { addBanned(status == BannedStatus.AllDisable.index) }
        })
        sdk.setHtBroadcastListener(object : IHtBroadcastListener {
            override fun receiveBroadcast(broadcastEntity: BroadcastEntity) {
                runOnUiThread { addBroadcast(broadcastEntity) }
            }
        })
        // The result holds past notices. A null body adds nothing.
        sdk.getAllBroadcasts(object : ICallback {
            override fun success(json: String?) {
                json ?: return
                // Past notices arrive as events and join the list the way live ones do.
                val events = JsonUtils.toBean(json, AnnouncementRespond::class.java).data?.events
                runOnUiThread {
                    events?.forEach { event ->
                        addBroadcast(BroadcastEntity().apply {
                            time = event.args.t
                            message = event.args.message
                            uniqid = event.args.uniqid
                        })
                    }
                }
            }

            // A failure is silent; live notices still arrive through the broadcast listener.
            override fun failed(message: String?) {}
        })
        // Only HT and CC are matched. For any other platform the SDK is not initialised, but
        // onResume below is still called.
        when (liveRespond.platform) {
            // HT draws the document and the video into the two container views of this layout.
            PlatformType.HT.type -> sdk.init(this, HTInitBean(findViewById(R.id.ppt_container_fl), findViewById(R.id.video_container_fl),
                liveRespond.htToken, liveRespond.htCourseId, Mode.LIVE_NORMAL))
            // CC gets the viewer id as text, null as its seventh argument, the room's groupId (the
            // same one receiveChat filters by), and a DocViewSetup given this activity twice.
            PlatformType.CC.type -> sdk.init(this, CcInitBean(liveRespond.huodeRoomId, liveRespond.huodeUserId, UserCache.getId().toString(),
                liveRespond.liveId, liveRespond.termId, liveRespond.huodeViewerToken, null, liveRespond.groupId, DocViewSetup(this, this)))
        }
        // The activity's onResume only reaches the SDK once liveSdk is set, so the SDK is resumed
        // here directly.
        sdk.onResume()
    }

    override fun getLiveTokenFailed(errorMsg: String) {
        toast(errorMsg)
    }

    override fun getVideoInfoSucceed(videoRespond: VideoRespond?) {}

    override fun getVideoInfoFailed(errorMsg: String) {}

    override fun getAdInfoSucceed(respond: AdInfoRespond?) {}

    /**
     * Staff messages and the viewer's own always show. In a CC room split into groups, the other
     * students' messages show only within the viewer's group.
     */
    private fun receiveChat(entity: CChatEntity) {
        // Host counts as staff just like Teacher.
        val staff = entity.role == Role.Teacher.role || entity.role == Role.Host.role
        val own = entity.uid == UserCache.getId().toString()
        // Example: in a CC room with groupId "A", a student's message from group "B" is dropped. A
        // null groupId on both sides counts as a match through orEmpty.
        if (liveRespond?.platform == PlatformType.CC.type && !staff && !own && liveRespond?.groupId.orEmpty() != entity.groupId.orEmpty()) {
            return
        }
        // ChatTo marks the viewer's own message, and ChatFrom marks everyone else's.
        addChat(ChatMessage(if (own) ChatType.ChatTo.type else ChatType.ChatFrom.type).apply {
            senderId = entity.xid
            receiverId = entity.uid
            senderNick = entity.nickname
            avatar = entity.avatar
            text = entity.msg
            ctime = entity.time
            groupId = entity.groupId
            // Teacher and Host share the Teacher style. Any role other than these and Assistant is
            // styled as a student.
            chatType = when {
                staff -> SplitScreenChatTypeEnum.Teacher
                entity.role == Role.Assistant.role -> SplitScreenChatTypeEnum.Assistant
                else -> SplitScreenChatTypeEnum.Student
            }
        })
    }

    private fun addBanned(banned: Boolean) {
        addChat(ChatMessage(ChatType.ChatBanned.type).apply {
            // Both states add a ChatBanned row; the flag chooses the status, the style and the
            // text together.
            bannedStatus = if (banned) BannedStatus.AllDisable else BannedStatus.AllEnable
            chatType = if (banned) SplitScreenChatTypeEnum.Forbidden else SplitScreenChatTypeEnum.Allowed
            text = str(if (banned) R.string.syritra_qukeduo_player_chat_item_all_banned else R.string.syritra_qukeduo_player_chat_item_all_not_banned)
        })
    }

    /** A notice joins the notice list once (by uniqid) and shows in the chat as a system message. */
    private fun addBroadcast(entity: BroadcastEntity) {
        // A repeated uniqid, for example a past notice that also came in live, is dropped before
        // it reaches the page or the chat.
        if (broadcastList.any { it.uniqid == entity.uniqid }) {
            return
        }
        val window = noticeWindow
        // While the notice page is open, the page receives the notice; otherwise broadcastList
        // keeps it for the next page.
        if (window != null && window.isShowing) {
            window.addBroadcast(entity)
        } else {
            broadcastList.add(entity)
        }
        // A notice row has only text and the Notice style, with no sender fields.
        addChat(ChatMessage(ChatType.ChatFrom.type).apply {
            chatType = SplitScreenChatTypeEnum.Notice
            text = entity.message
        })
    }

    /**
     * Reports one insert at the new last index and scrolls there. Every caller in this class runs
     * it on the main thread.
     */
    private fun addChat(message: ChatMessage) {
        chatList.add(message)
        chatAdapter.notifyItemInserted(chatList.lastIndex)
        findViewById<RecyclerView>(R.id.split_chat_rv).scrollToPosition(chatList.lastIndex)
    }

    /** The input is cleared once the room has taken the message; blank input sends nothing. */
    private fun sendChat(input: EditText) {
        val text = input.text.toString()
        // Blank input is left as it is in the field.
        if (text.isBlank()) {
            return
        }
        // With no SDK yet, nothing is sent and the input keeps its text.
        liveSdk?.emit("chat:send", text, object : ICallback {
            override fun success(data: String?) {
                // The field is cleared only on success, so a failed send keeps the text.
                runOnUiThread { input.setText("") }
            }

            override fun failed(message: String?) {
                // toString turns a null message into the text "null".
                runOnUiThread { toast(message.toString()) }
            }
        })
    }

    /** The pushed course (课程推送) shows as a bar over the chat that opens the course's detail. */
    internal fun showPushedTerm(entity: BaseEntity?) {
        // Anything that is not an Arg is ignored.
        val arg = entity as? Arg ?: return
        findViewById<View>(R.id.split_ad_ll).run {
            // The bar is shown only when adShowType is 1. With any other value it is hidden, but
            // its texts and click target are still updated.
            visibility = if (arg.adShowType == 1) View.VISIBLE else View.GONE
            setOnClickListener { TermDetailRouter.navigateToTerm(this@SplitScreenPlayerActivity, arg.termId, arg.jumpType, arg.jumpUrl, arg.cps) }
        }
        findViewById<TextView>(R.id.split_ad_title_tv).text = arg.title
        // The price is prefixed with the yen sign and formatted by MoneyFormatter.
        findViewById<TextView>(R.id.split_ad_price_tv).text = "\u00a5" + MoneyFormatter.format(arg.price)
    }

    /** 1 joins the class group, 2 opens the line page, 3 switches to the chosen line. */
    override fun onPopAction(action: Int, node: Node?, popWindow: LivePopWindow) {
        // Any other action does nothing.
        when (action) {
            // Nothing happens when there is no termId.
            1 -> termInfo?.termId?.let { WxGroupJoiner.joinGroup(this, it, false) }
            2 -> {
                // The page shows its empty view until the room reports its lines.
                popWindow.showPage(3)
                // Only the first CDN group's operators are listed. A null entity or an empty group
                // list passes null.
                liveSdk?.getNetworkList(object : IOnGetNetworkChoicesCallback {
                    override fun onGetChoicesSuccess(entity: CNetWorkEntity?) {
                        runOnUiThread {
                            popWindow.setLineItems(entity?.cdnItems?.firstOrNull()?.operators)
                            popWindow.showPage(3)
                        }
                    }

                    override fun onGetChoicesError(errorMessage: String?) {
                        runOnUiThread { toast(errorMessage.toString()) }
                    }
                })
            }
            3 -> node?.let {
                // The chosen key is saved before the switch, so it stays stored even if the switch
                // fails.
                CacheManager.putString("key_live_selected_node", it.key)
                toast(str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_tips))
                // Sends line group 0 and the node's name and key. The pop-up closes at once
                // without waiting for the result.
                liveSdk?.setNetwork(0, CNetItem(it.name, it.key), object : IOnSetNetworkCallback {
                    override fun onSwitchSuccess() {}
                    override fun onSwitchError(errorMessage: String?) {
                        runOnUiThread { toast(errorMessage.toString()) }
                    }
                })
                popWindow.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        liveSdk?.onResume()
    }

    override fun onPause() {
        super.onPause()
        liveSdk?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each call is skipped if its field was never set.
        presenter?.unsubscribe()
        liveSdk?.release()
    }
}

/**
 * Top-level accessors for the course-push state, which other code in this module can use because
 * the fields are internal.
 */
internal fun getArg(activity: SplitScreenPlayerActivity) = activity.lessonPushArg

internal fun setArg(activity: SplitScreenPlayerActivity, arg: Arg?) {
    activity.lessonPushArg = arg
}

internal fun getPushDialog(activity: SplitScreenPlayerActivity) = activity.lessonPushDialog

/**
 * Hands a pushed entity to showPushedTerm, which ignores anything that is not an Arg.
 */
internal fun dispatchEntity(activity: SplitScreenPlayerActivity, entity: BaseEntity?) = activity.showPushedTerm(entity)
