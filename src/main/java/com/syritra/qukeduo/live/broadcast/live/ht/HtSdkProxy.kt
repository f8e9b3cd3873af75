/*
 * Adapts the HtSdk live and playback engine to the app's ILiveSdk interface, so callers never
 * touch the SDK's own types. Control calls such as resume, pause, seek, speed and release pass
 * straight to the one htSdk object that every method shares. Each app listener or callback is
 * wrapped in an anonymous SDK listener that forwards events. On the way, SDK chat messages and
 * network choices are copied into the app's own entity classes, and JSON payloads become plain
 * strings. init has to receive an HTInitBean before the SDK is set up at all, because any other
 * InitBean makes it do nothing.
 */
package com.syritra.qukeduo.live.broadcast.live.ht

import android.content.Context
import android.view.TextureView
import com.bokecc.sdk.mobile.live.widget.DocView
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.live.broadcast.R
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.live.broadcast.live.entity.CCDNItem
import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetWorkEntity
import com.syritra.qukeduo.live.broadcast.live.entity.HTInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.InitBean
import com.syritra.qukeduo.live.broadcast.live.entity.Mode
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
import com.syritra.qukeduo.log.core.Logger
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.consts.TFMode
import com.zalrerex.sdk.event.Callback
import com.zalrerex.sdk.event.HtBroadcastListener
import com.zalrerex.sdk.event.HtDispatchChatMessageListener
import com.zalrerex.sdk.event.LiveInListener
import com.zalrerex.sdk.event.OnGetNetworkChoicesCallback
import com.zalrerex.sdk.event.OnSetNetworkCallback
import com.zalrerex.sdk.event.OnUpdatePlayTimeListener
import com.zalrerex.sdk.event.OnVideoStatusChangeListener
import com.zalrerex.sdk.event.PlaybackListener
import com.zalrerex.sdk.module.BroadcastEntity
import com.zalrerex.sdk.module.ChatEntity
import com.zalrerex.sdk.module.NetItem
import com.zalrerex.sdk.module.NetWorkEntity
import com.zalrerex.sdk.module.PlaybackInfo

import io.socket.emitter.Emitter

import org.json.JSONObject

class HtSdkProxy : ILiveSdk {
    /**
     * Fetched once when the proxy is built; every override below talks to this same object.
     */
    private val htSdk = HtSdk.getInstance()

    /**
     * 设置白板背景色
     */
    override fun setWhiteboardBackgroundColor(
        color: Int
    ) {
        htSdk.setWhiteboardBackgroudColor(color)
    }

    override fun setPauseInBackground(
        pauseInBackground: Boolean
    ) {
        htSdk.setPauseInBackground(pauseInBackground)
    }

    override fun setHtDispatchChatMessageListener(listener: IHtDispatchChatMessageListener) {
        htSdk.setHtDispatchChatMessageListener(object : HtDispatchChatMessageListener {
          // Copies the SDK message field by field into a CChatEntity so the app listener never
          // sees the SDK's ChatEntity type.
          override  fun receiveChatMessage(chatEntity: ChatEntity?) {
                val chatEntity1 = CChatEntity()

              val xid = chatEntity?.xid
              // The xid is turned into text with toString; a null xid stays null because of the
              // safe call.
              chatEntity1.xid = xid?.toString()
              val uid = chatEntity?.uid
              chatEntity1.uid = uid
              val nickname = chatEntity?.nickname
              chatEntity1.nickname = nickname
              // From here on the message is asserted non-null, so a null chatEntity throws
              // NullPointerException here and the app listener is never reached.
              val role = chatEntity!!.role
              chatEntity1.role = role
              val avatar = chatEntity.avatar
              chatEntity1.avatar = avatar
              val msg = chatEntity.msg
              chatEntity1.msg = msg
              val time = chatEntity.time
              chatEntity1.time = time
              listener.receiveChatMessage(chatEntity1)
            }

        })
    }

    override fun onResume() {
        // Only resume is logged, so the log shows when this SDK is brought back to the foreground.
        Logger.debug("调用了ht")
        htSdk.onResume()
    }

    override fun onPause() {
        htSdk.onPause()

    }


    override fun emit(
        type: String,
        message: String,
        callback: ICallback
    ) {
        htSdk.emit(type, message, object : Callback<JSONObject> {
            override fun failed(msg: String?) {
                callback.failed(msg)
            }

            // Hands the result on as a string, not a JSONObject, to match the ICallback signature.
            override fun success(json: JSONObject?) {
                var str = ""
                try {
                    // json is nullable, so Kotlin's nullable toString runs and a null result
                    // reaches the callback as the text "null" rather than throwing.
                    str = json.toString()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
                Logger.debug(str)
                callback.success(str)
            }
        })
    }

    override fun getXid(): String? {
        // Yields null when either roomInfo or its user is null, instead of throwing.
        return htSdk.roomInfo?.user?.xid
    }

    override fun on(
        type: String,
        listener: IEmitterListener
    ) {
        htSdk.on(type, object : Emitter.Listener {
            // The SDK event delivers a vararg of payloads, and only the first one is looked at.
            override fun call(vararg objects: Any?) {
                var str = ""
                try {
                    // The safe cast turns a missing argument, or a first argument that is not a
                    // JSONObject (a JSONArray, say), into null, which becomes the string "null".
                    str = (objects.firstOrNull() as? JSONObject).toString()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
                Logger.debug(str)
                listener.call(str)
            }
        })
    }

    override fun setLiveListener(listener: ILiveInListener) {
        // Forwards all six SDK lifecycle events one to one, mapping the SDK's memberForceout onto
        // the app's memberForceOut.
        htSdk.setLiveListener(object : LiveInListener {
            override fun memberKick() {
                listener.memberKick()
            }

            override fun onLiveStart() {
                listener.onLiveStart()
            }

            override fun onInitFail(error: String?) {
                listener.onInitFail(error)
            }

            override fun onLiveStop() {
                listener.onLiveStop()
            }

            override fun memberForceout() {
                listener.memberForceOut()
            }

            override fun onLaunch() {
                listener.onLaunch()
            }
        })
    }

    override fun release() {
        htSdk.release()
    }

    override fun getInitLiveStatus(): String {
        return htSdk.initLiveStatus
    }

    /**
     * 设置线路
     */
    override fun setNetwork(
        cdnPosition: Int,
        netItem: CNetItem?,
        callback: IOnSetNetworkCallback
    ) {
        // Builds a fresh SDK NetItem from the app item; a null netItem still produces a NetItem,
        // with null name and key, which is sent along with cdnPosition.
        val newNetItem = NetItem()

        newNetItem.name = netItem?.name
        newNetItem.key = netItem?.key

        htSdk.setNetwork(
            cdnPosition,
            newNetItem,
            object : OnSetNetworkCallback {
                override fun onSwitchSuccess() {
                    callback.onSwitchSuccess()
                }

                override fun onSwitchError(error: String?) {
                    callback.onSwitchError(error)
                }
            })

    }

    /**
     * Null when the room info has not been filled in; otherwise the SDK's disableall value as is.
     */
    override fun getDisableAllStatus(): Int? {
        return htSdk.roomInfo?.disableall
    }

    /**
     * 获取线路列表
     */
    override fun getNetworkList(listener: IOnGetNetworkChoicesCallback, isHTPlayback: Boolean?) {
        // The SDK result is reshaped in one of two ways depending on isHTPlayback. In both, the
        // app receives a CNetWorkEntity that wraps exactly one CCDNItem.
        htSdk.getNetworkList(object :
            OnGetNetworkChoicesCallback {
            override fun onGetChoicesSuccess(netWorkEntity: NetWorkEntity) {
                // Playback case: one entry per CDN item. The label is the switch-line string
                // resource formatted with the 1-based index, and the key is the 0-based index as
                // text. With three CDN items, the keys are "0", "1" and "2" and the labels use 1,
                // 2 and 3.
                if (isHTPlayback == true) {
                    val list = ArrayList<CNetItem>()
                    // A null or empty cdnItems list still reports success, but with an empty list.
                    if (!netWorkEntity.cdnItems.isNullOrEmpty()) {
                        for (i in netWorkEntity.cdnItems.indices) {
                            list.add(
                                CNetItem(
                                    String.format(
                                        Utils.getApp().getString(R.string.syritra_qukeduo_player_chat_text_switch_line_item),
                                        i + 1
                                    ), "$i"
                                )
                            )

                        }
                    }
                    val cCDNItem = CCDNItem(list)
                    val arrayListOf = arrayListOf(cCDNItem)
                    val cNetWorkEntity = CNetWorkEntity(arrayListOf)
                    listener.onGetChoicesSuccess(cNetWorkEntity)
                } else if (isHTPlayback == false) {

                    val list = ArrayList<CNetItem>()
                    netWorkEntity.cdnItems?.firstOrNull()?.operators?.forEach {
                        val key = it.key
                        val name = it.name
                        list.add(CNetItem(name, key))
                    }
                    val arrayListOf = arrayListOf(CCDNItem(list))
                    val cNetWorkEntity = CNetWorkEntity(arrayListOf)
                    listener.onGetChoicesSuccess(cNetWorkEntity)
                }

            }

            override fun onGetChoicesError(error: String?) {
                listener.onGetChoicesError(error)
            }
        })
    }

    override fun getAllBroadcasts(callback: ICallback) {
        htSdk.getAllBroadcasts(
            object : com.zalrerex.sdk.event.Callback<String> {
                // The broadcast list arrives as a raw string and is passed on unparsed.
                override fun success(s: String?) {
                    callback.success(s)
                }

                override fun failed(error: String?) {
                    callback.failed(error)
                }

            })

    }

    override fun setHtBroadcastListener(listener: IHtBroadcastListener) {
        htSdk.setHtBroadcastListener(object : HtBroadcastListener {
            override fun receiveBroadcast(entity: BroadcastEntity) {
                // The SDK's BroadcastEntity is passed through unchanged, so this app listener
                // depends on the SDK type.
                listener.receiveBroadcast(entity)
            }
        })
    }


    override fun setLiveStateListener(liveStateListener: ILiveSdk.LiveStateListener) {
        // Only defers to the ILiveSdk default implementation; nothing is registered with htSdk
        // here.
        super.setLiveStateListener(liveStateListener)
    }

    override fun initReplay(ctx: Context, initBean: InitBean?, vid: String?) {

    }

    override fun init(ctx: Context, initBean: InitBean) {
        (initBean as? HTInitBean)?.run {
            htSdk.init(
                ctx,
                pptContainer,
                videoViewContainer,
                token,
                when (mode) {
                    Mode.LIVE_NORMAL -> TFMode.LIVE_NORMAL
                    Mode.PLAYBACK_NORMAL -> TFMode.PLAYBACK_NORMAL
                }
            )

            //是否开启断网下载播放
            htSdk.setIsPlayOffline(htCourseId, true)
        }
    }

    override fun setOnSwitchVideoDocListener(body: (Boolean) -> Unit) {
        // Like setLiveStateListener, this only calls the interface default and gives the SDK
        // nothing.
        super.setOnSwitchVideoDocListener(body)
    }

    override fun isVideoPlaying(): Boolean {
        return htSdk.isVideoPlaying
    }

    override fun playbackResume() {
        htSdk.playbackResume()
    }

    override fun playbackPause() {
        htSdk.playbackPause()
    }

    override fun setPlaybackPlaySpeed(speed: Float) {
        // The speed factor goes to the SDK unchecked, so range limits are whatever the SDK
        // enforces.
        htSdk.setPlaybackPlaySpeed(speed)
    }

    override fun playbackSeekTo(
        time: Long
    ) {
        // The time is passed through in whatever unit the SDK expects; no conversion happens here.
        htSdk.playbackSeekTo(time)
    }

    override fun setPlaybackListener(listener: IPlaybackListener) {
        // Only the playback init outcome is forwarded: a failure message or success.
        htSdk.setPlaybackListener(object : PlaybackListener {
            override fun onInitFail(error: String?) {
                listener.onInitFail(error)
            }

            override fun initSuccess() {
                listener.initSuccess()
            }

        })
    }

    override fun getDurationLong(): Long {
        // The duration is read from PlaybackInfo.getInstance(), not from htSdk, so it reflects
        // whatever that object holds at the time of the call.
        return PlaybackInfo.getInstance().durationLong
    }

    override fun setUpdatePlayTimeListener(listener: IOnUpdatePlayTimeListener) {
        htSdk.setUpdatePlayTimeListener(object : OnUpdatePlayTimeListener {
            // The SDK's Int play time is forwarded unconverted, while getVideoCurrentTime below
            // returns a Long.
            override fun onUpdatePlayTime(playTime: Int) {
                listener.onUpdatePlayTime(playTime)
            }

        })
    }

    override fun setOnVideoStatusChangeListener(listener: IOnVideoStatusChangeListener) {
        htSdk.setOnVideoStatusChangeListener(object : OnVideoStatusChangeListener {
            // The status code and message are forwarded as is; no statuses are filtered or
            // translated here.
            override fun onVideoStatusChange(status: Int, msg: String?) {
                listener.onVideoStatusChange(status, msg)
            }

        })
    }

    override fun getVideoCurrentTime(): Long {
        return htSdk.videoCurrentTime
    }

    override fun attachCcDWLivePlayer(
        ctx: Context,
        docView: DocView,
        attachTextureView: () -> TextureView
    ) {

    }

    override fun attachCcDWLiveReplay(
        ctx: Context,
        docView: DocView,
        vid: String?,
        attachTextureView: () -> TextureView
    ) {

    }
}
