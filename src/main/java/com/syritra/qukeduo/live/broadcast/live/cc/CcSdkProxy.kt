/*
 * Adapts a third-party live-class SDK to the app's ILiveSdk interface for live viewing and for
 * replay, either cloud or from a local directory. Each registration method wraps the caller's
 * listener in a helper object and stores it in a lambda field; SDK callbacks then reach the app
 * through those fields. For live, init logs in through ccLiveLogin, and attachCcDWLivePlayer then
 * wires the document view, player and TextureView before starting. For replay, initReplay picks
 * cloud or local mode from localDir, and attachCcDWLiveReplay builds the player the playback
 * methods act on. release tears both down and resets the callback fields to no-ops.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.Surface
import kotlin.jvm.internal.Ref
import android.view.TextureView
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLivePlayer
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.LiveLineConfig
import com.bokecc.sdk.mobile.live.pojo.LiveLineParams
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import com.bokecc.sdk.mobile.live.widget.DocView
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.InitBean
import com.syritra.qukeduo.live.broadcast.live.listener.ICallback
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.listener.IHtBroadcastListener
import com.syritra.qukeduo.live.broadcast.live.listener.IHtDispatchChatMessageListener
import com.syritra.qukeduo.live.broadcast.live.listener.ILiveInListener
import com.syritra.qukeduo.live.broadcast.live.listener.IOnGetNetworkChoicesCallback
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.live.broadcast.live.listener.IOnUpdatePlayTimeListener
import com.syritra.qukeduo.live.broadcast.live.listener.IOnVideoStatusChangeListener
import com.syritra.qukeduo.live.broadcast.live.listener.IPlaybackListener
import com.syritra.qukeduo.live.broadcast.live.utils.FileUtil
import com.syritra.qukeduo.log.core.Logger
import com.zalrerex.sdk.module.BroadcastEntity
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.TreeSet
import org.jetbrains.anko.runOnUiThread

class CcSdkProxy : ILiveSdk {

    /**
     * Current periodic play-time task on timer; replaced by setUpdatePlayTimeListener and
     * cancelled in release.
     */
    private var timerTask: TimerTask? = null

    /**
     * Taken from the SDK's getInstance, so every proxy drives the same live SDK object.
     */
    internal var ccSdk: DWLive = DWLive.getInstance()

    /**
     * Live and replay textures are kept apart so each TextureView listener only reuses its own
     * texture.
     */
    internal var mSurfaceTexture: SurfaceTexture? = null
    internal var replaySurfaceTexture: SurfaceTexture? = null
    /**
     * When true, onPause stops the live SDK and onResume restarts it; when false, only the replay
     * calls run.
     */
    private var isPauseInBackground = false
    /**
     * Null or empty selects cloud replay and any other value selects local replay; every playback
     * method branches on this.
     */
    private var localDir: String? = null

    internal var livePlayer: DWLivePlayer? = null
    internal var replayPlayer: DWReplayPlayer? = null

    private var ccReplaySdk: DWLiveReplay? = null
    private var ccLocalReplaySdk: DWLiveLocalReplay? = null

    /**
     * Callback fields start as empty lambdas, so an SDK event that arrives before registration or
     * after release is simply dropped.
     */
    internal var liveStateListener: ILiveSdk.LiveStateListener? = null

    override fun setLiveStateListener(listener: ILiveSdk.LiveStateListener) {
        liveStateListener = listener
    }

    internal var onInitSucceed: () -> Unit = {}
    private var onReceiveChatMessage: ((entity: CChatEntity) -> Unit) = {}

    internal var onAllDisable: (message: String) -> Unit = {}
    internal var onAllEnable: (message: String) -> Unit = {}
    internal var onSingleDisable: (message: String) -> Unit = {}

    internal var onLiveLineCallback: (size: Int) -> Unit = {}

    internal var onAllBroadcastListener: (message: String) -> Unit = {}
    internal var onBroadcastListener: (entity: BroadcastEntity) -> Unit = {}

    internal var onLessonPushListener: (message: String) -> Unit = {}

    internal var onADTermPushListener: (message: String) -> Unit = {}

    internal var onLivePlayListener: (message: String) -> Unit = {}

    internal var onChangeRoomIdListener: (message: String) -> Unit = {}

    internal var onLotteryListener: (message: String) -> Unit = {}

    internal var onSwitchVideoDocListener: (showVideo: Boolean) -> Unit = {}

    override fun setOnSwitchVideoDocListener(body: (Boolean) -> Unit) {
        onSwitchVideoDocListener = body
    }

    override fun setPauseInBackground(pauseInBackground: Boolean) {
        isPauseInBackground = pauseInBackground
    }

    /**
     * playbackResume runs whether or not the background flag is set; its safe calls do nothing
     * when no replay SDK was created.
     */
    override fun onResume() {
        Logger.error("调用了cc")
        if (isPauseInBackground) {
            ccSdk.start(null)
        }
        playbackResume()
    }

    override fun onPause() {
        if (isPauseInBackground) {
            // The player is paused before the SDK is stopped, and only if it is currently playing.
            if (livePlayer != null && livePlayer!!.isPlaying) {
                livePlayer!!.pause()
            }
            ccSdk.stop()
        }
        playbackPause()
    }

    override fun release() {

        // Puts ccRetryLiveLogin back to its declared starting value of 3, so a later init starts
        // with the same count.
        ccRetryLiveLogin = 3

        // The live player is paused, stopped and released before the SDK's onDestroy, and both
        // references are nulled afterwards.
        if (livePlayer != null) {
            livePlayer!!.pause()
            livePlayer!!.stop()
            livePlayer!!.release()
        }

        ccSdk.onDestroy()

        mSurfaceTexture = null
        livePlayer = null

        // The replay player is paused and released but not stopped, then both replay SDKs are
        // destroyed if they exist.
        if (replayPlayer != null) {
            replayPlayer!!.pause()
            replayPlayer!!.release()
        }

        if (ccReplaySdk != null) {
            ccReplaySdk!!.onDestroy()
        }

        if (ccLocalReplaySdk != null) {
            ccLocalReplaySdk!!.onDestroy()
        }


        replaySurfaceTexture = null
        replayPlayer = null

        timerTask?.cancel()
        timerTask = null

        // These fields go back to no-ops so adapter objects built for the old session stop
        // reaching the old listeners.
        onSingleDisable = {}
        this.onReceiveChatMessage = {}
        this.onLiveLineCallback = {}
        this.onLessonPushListener = {}
        this.onLivePlayListener = {}
        this.onChangeRoomIdListener = {}
        this.onLotteryListener = {}
        this.onInitSucceed = {}
        this.onBroadcastListener = {}
        onAllEnable = {}
        onAllDisable = {}
        this.onAllBroadcastListener = {}
        this.onADTermPushListener = {}
    }

    override fun setNetwork(lineIndex: Int, item: CNetItem?, callback: IOnSetNetworkCallback) {
        val config = LiveLineConfig()
        config.isDisableVideo = false
        val params = LiveLineParams()
        params.lineNum = item?.key?.toInt() ?: 0
        params.quality = 0
        config.liveLineParams = params
        ccSdk.changePlaySource(config, ChangePlaySourceListener(callback))
    }

    override fun setWhiteboardBackgroundColor(color: Int) {
    }

    /**
     * Nothing is fetched here; the listener is stored and fires when the SDK reports line counts,
     * such as numberOfReceivedLinesWithVideoAndAudio in the cloud replay listener.
     */
    override fun getNetworkList(listener: IOnGetNetworkChoicesCallback, refresh: Boolean?) {
        onLiveLineCallback = NetworkListCallback(listener)
    }

    /**
     * Only a CcInitBean leads to a login; any other InitBean is ignored without error.
     */
    override fun init(ctx: Context, initBean: InitBean) {
        (initBean as? CcInitBean)?.let { bean ->
            val info = LoginInfo()
            info.roomId = bean.roomId
            info.userId = bean.userId
            info.viewerName = bean.viewerName
            info.viewerToken = bean.viewerToken
            // Pipe-joined fields; for example termId 5, liveId 9 and groupId g give
            // "5|9|Android|1|g".
            info.viewerCustomUa = "${bean.termId}|${bean.liveId}|Android|1|${bean.groupId}"
            info.setGroupId(bean.groupId)
            ccLiveLogin(ctx, bean, info)
        }
    }

    internal var ccRetryLiveLogin = 3
    /**
     * Login parameters and listener must be set before startLogin, because startLogin uses what
     * setDWLiveLoginParams stored.
     */
    internal fun ccLiveLogin(context: Context, bean: CcInitBean, info: LoginInfo) {
        ccSdk.setDWLiveLoginParams(CcLiveLoginListener(this, context, bean, info), info)
        ccSdk.startLogin()
    }

    override fun setHtDispatchChatMessageListener(listener: IHtDispatchChatMessageListener) {
        onReceiveChatMessage = HtDispatchChatMessageAdapter(listener)
    }

    /**
     * Builds the chat entity on the UI thread. A null message yields null fields and the Student
     * role. Roles map as publisher→Teacher, host→Host and teacher→Assistant, and any other value,
     * null included, maps to Student.
     */
    internal fun handlerMessage(message: ChatMessage?) {
        Utils.getApp().runOnUiThread {
            val entity = CChatEntity()
            entity.xid = message?.userId
            entity.uid = message?.userId
            entity.nickname = message?.userName
            entity.role = when (message?.userRole) {
                "publisher" -> Role.Teacher.role
                "host" -> Role.Host.role
                "teacher" -> Role.Assistant.role
                else -> {
                    Role.Student.role
                }
            }
            entity.avatar = message?.avatar
            entity.msg = message?.message
            entity.time = message?.time
            entity.groupId = message?.groupId

            onReceiveChatMessage.invoke(entity)
        }
    }


    /**
     * The type argument is not used; every message goes out as public chat, and success is
     * reported as soon as the SDK has been handed it, without waiting for any reply.
     */
    override fun emit(type: String, message: String, callback: ICallback) {
        ccSdk.sendPublicChatMsg(message)
        callback.success(message)
    }

    override fun getDisableAllStatus(): Int? = disableAllStatus
    /**
     * Starts at 0 and is read back through getDisableAllStatus.
     */
    internal var disableAllStatus = 0
    /**
     * Each event name replaces the single stored handler for that event, so a second registration
     * overrides the first. "chat:disable:all" installs both the disable and the enable handler
     * from one listener, while "chat:enable" and unknown names change nothing.
     */
    override fun on(type: String, listener: IEmitterListener) {
        when (type) {
            "third:buyTerm" -> onLessonPushListener = BuyTermListener(listener)
            "chat:disable:all" -> {
                onAllDisable = AllDisableListener(listener)
                onAllEnable = AllEnableListener(listener)
            }
            "chat:enable" -> {
            }
            "chat:disable" -> onSingleDisable = ChatDisableListener(listener)
            "third:adTerm" -> onADTermPushListener = AdTermListener(listener)
            "third:chat" -> onLivePlayListener = ChatListener(listener)
            "changeRoomId" -> onChangeRoomIdListener = ChangeRoomIdListener(listener)
            "third:shareMessage" -> onLotteryListener = ShareMessageListener(listener)
        }
    }

    override fun getXid(): String = ccSdk.viewer.id

    override fun setLiveListener(listener: ILiveInListener) {
        onInitSucceed = InitSucceedListener(listener)
    }


    override fun getAllBroadcasts(callback: ICallback) {
        onAllBroadcastListener = AllBroadcastsListener(callback)
    }


    override fun setHtBroadcastListener(listener: IHtBroadcastListener) {
        onBroadcastListener = HtBroadcastAdapter(listener)
    }

    /**
     * Order: doc view and play params, then a new player with its prepared listener, then the
     * player is handed to the SDK, the TextureView is hooked up, and start is called last. The
     * surface Ref is shared, so the prepared listener sees a surface that the texture callback may
     * assign later.
     */
    override fun attachCcDWLivePlayer(ctx: Context, docView: DocView, attachTextureView: () -> TextureView) {
        val surface = Ref.ObjectRef<Surface>()

        ccSdk.setDWLivePlayDocView(docView)
        ccSdk.setDWLivePlayParams(dwLiveListener, ctx)
        livePlayer = DWLivePlayer(ctx)

        livePlayer?.setOnPreparedListener(CcDwLivePlayerPreparedListener(this, ctx, surface))
        ccSdk.setDWLivePlayer(livePlayer)

        val textureView = attachTextureView()
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {

            }

            // Returning false tells TextureView not to release the texture itself; the field is
            // cleared so the next available texture is adopted.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                mSurfaceTexture = null
                return false
            }

            // A texture still held is reattached to this view; otherwise the new texture becomes
            // the player's surface.
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                if (mSurfaceTexture != null) {
                    textureView.setSurfaceTexture(mSurfaceTexture)
                } else {
                    mSurfaceTexture = texture
                    surface.element = Surface(texture)
                    livePlayer?.setSurface(surface.element)
                }
            }
        }
        ccSdk.start(null)
    }

    /**
     * Cloud mode logs in to the replay SDK, passing the bean, this proxy and the context to the
     * login listener; local mode only fetches the local replay instance, which
     * attachCcDWLiveReplay configures.
     */
    override fun initReplay(ctx: Context, bean: InitBean?, localDir: String?) {
        this.localDir = localDir
        if (TextUtils.isEmpty(localDir)) {//云回放
            (bean as? CcInitBean)?.run {
                val info = ReplayLoginInfo()
                info.roomId = roomId
                info.userId = userId
                info.viewerName = viewerName
                info.liveId = liveId
                info.recordId = recordId
                info.viewerToken = viewerToken
                ccReplaySdk = DWLiveReplay.getInstance()
                ccReplaySdk?.setLoginParams(InitReplayLoginListener(this, this@CcSdkProxy, ctx), info)
                ccReplaySdk?.startLogin()
            }
        } else {//本地回放
            ccLocalReplaySdk = DWLiveLocalReplay.getInstance()
        }
    }

    override fun isVideoPlaying(): Boolean = replayPlayer?.isPlaying?:false

    /**
     * One Timer per proxy; its tasks run on the timer's background thread, so play-time listeners
     * are called off the UI thread.
     */
    private val timer = Timer()
    /**
     * Cloud resume only restarts the SDK, while local resume starts the local SDK and the player
     * as well.
     */
    override fun playbackResume() {
        if (TextUtils.isEmpty(localDir)) {
            ccReplaySdk?.start()
        } else {
            ccLocalReplaySdk?.start()
            replayPlayer?.start()
        }
    }

    /**
     * Local replay is stopped rather than paused, and playbackResume starts it again.
     */
    override fun playbackPause() {
        if (TextUtils.isEmpty(localDir)) {
            ccReplaySdk?.pause()
        } else {
            ccLocalReplaySdk?.stop()
        }
    }

    override fun setPlaybackPlaySpeed(speed: Float) {
        if (TextUtils.isEmpty(localDir)) {
            ccReplaySdk?.setSpeed(speed)
        } else {
            ccLocalReplaySdk?.setSpeed(speed)
        }
    }

    /**
     * Converts seconds to the player's milliseconds; for example, 90 becomes 90000.
     */
    override fun playbackSeekTo(position: Long) {
        replayPlayer?.seekTo(position * 1000)
    }

    /**
     * Created once with the proxy and passed to the SDK on each attachCcDWLivePlayer call.
     */
    private val dwLiveListener = DwLiveListenerAdapter(this)
    /**
     * Overwrites localDir from initReplay. In cloud mode ccReplaySdk must already exist from
     * initReplay, otherwise the safe calls below do nothing.
     */
    override fun attachCcDWLiveReplay(ctx: Context, docView: DocView, localDir: String?, attachTextureView: () -> TextureView) {
        this.localDir = localDir

        val surface = Ref.ObjectRef<Surface>()

        replayPlayer = DWReplayPlayer(ctx)
        replayPlayer?.setOnPreparedListener(CcDwLiveReplayPreparedListener(this, ctx, surface))
        if (TextUtils.isEmpty(this.localDir)) {//云回放
            ccReplaySdk?.setReplayDocView(docView)
            ccReplaySdk?.setReplayParams(dwLiveReplayListener, ctx)
            ccReplaySdk?.setReplayPlayer(replayPlayer)
        } else {//本地回放
            // Strips any "file:" from the unzip path, so "file:/data/x" becomes "/data/x"; a null
            // localDir gives a null directory.
            val unzipDir = this.localDir?.let { FileUtil.getUnzipDir(File(it)) }?.replace("file:", "")
            ccLocalReplaySdk?.setReplayParams(dwLiveLocalReplayListener, replayPlayer, docView, unzipDir)
        }

        val textureView = attachTextureView()
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {

            }

            // As in live mode, the texture is left unreleased and the field is cleared.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                replaySurfaceTexture = null
                return false
            }

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                // The replay player gets the surface through updateSurface, where the live player
                // uses setSurface.
                if (replaySurfaceTexture != null) {
                    textureView.setSurfaceTexture(replaySurfaceTexture)
                } else {
                    replaySurfaceTexture = texture
                    surface.element = Surface(texture)
                    replayPlayer?.updateSurface(surface.element)
                }
            }
        }
        // Playback starts only after the player, parameters and surface listener are in place.
        if (TextUtils.isEmpty(this.localDir)) {//云回放
            ccReplaySdk?.start()
        } else {//本地回放
            ccLocalReplaySdk?.start()
        }
    }

    /**
     * Replaces the prepared listener set in attachCcDWLiveReplay, and does nothing if no replay
     * player exists yet.
     */
    override fun setPlaybackListener(listener: IPlaybackListener) {
        replayPlayer?.setOnPreparedListener(PlaybackPreparedListener(listener))
    }

    /**
     * Milliseconds to whole seconds by integer division, so 125900 gives 125; 0 when there is no
     * player.
     */
    override fun getDurationLong() = replayPlayer?.duration?.div(1000) ?: 0

    /**
     * The previous task is cancelled and purged from the timer queue, then a new one runs every
     * second after a one-second delay and reports only while the video is playing.
     */
    override fun setUpdatePlayTimeListener(listener: IOnUpdatePlayTimeListener) {
        timerTask?.cancel()
        timer.purge()
        timerTask = object : TimerTask() {
            override fun run() {
                if (isVideoPlaying()) {
                    listener.onUpdatePlayTime(getVideoCurrentTime().toInt())
                }
            }
        }
        timer.schedule(timerTask, 1000, 1000)
    }

    override fun setOnVideoStatusChangeListener(listener: IOnVideoStatusChangeListener) {

        replayPlayer?.setPlayerStateChangeListener(PlayStateChangeAdapter(listener))

    }

    /**
     * Whole seconds from the player position, or 0 when there is no player.
     */
    override fun getVideoCurrentTime() = replayPlayer?.currentPosition?.div(1000) ?: 0

    private val dwLiveLocalReplayListener = DwLiveLocalReplayListenerAdapter()

    /**
     * Cloud replay SDK callbacks; only the video line count is passed on, and the other callbacks
     * are ignored.
     */
    private val dwLiveReplayListener = object : DWLiveReplayListener {
        override fun onInitFinished() {

        }

        override fun onException(exception: DWLiveException?) {

        }

        override fun onPageInfoList(pageInfos: java.util.ArrayList<ReplayPageInfo>?) {

        }

        override fun numberOfReceivedLines(lineCount: Int) {

        }

        // Reports the number of video lines to the stored network-list callback, and nothing when
        // the list is null.
        override fun numberOfReceivedLinesWithVideoAndAudio(videoLines: List<ReplayLineParams>?, audioLines: List<ReplayLineParams>?) {
            videoLines?.let {
                onLiveLineCallback.invoke(it.size)
            }
        }

        override fun onQuestionAnswer(questionAnswers: TreeSet<ReplayQAMsg>?) {

        }

        override fun onPageChange(docId: String?, docName: String?, width: Int, height: Int, pageNum: Int, pageTotal: Int) {

        }

        override fun onChatMessage(chatMessages: TreeSet<ReplayChatMsg>?) {

        }

        override fun onBroadCastMessage(broadcasts: java.util.ArrayList<ReplayBroadCastMsg>?) {

        }
    }

}
