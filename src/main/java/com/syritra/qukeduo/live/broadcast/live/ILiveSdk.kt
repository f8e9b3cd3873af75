/*
 * Defines the contract that each live-streaming platform proxy implements, so callers drive live
 * and replay sessions without knowing the platform. The members cover setup (init, initReplay and
 * the two attach methods, which take a DocView and a TextureView supplier), listener registration,
 * and playback control with seek, speed and timing queries. They also cover lifecycle hooks and
 * release, named string events through emit and on, and network-line selection. Some members have
 * default bodies, so a proxy may leave them out.
 */
package com.syritra.qukeduo.live.broadcast.live

import android.content.Context
import android.view.TextureView

import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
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

interface ILiveSdk {

    /**
     * Reports live lifecycle changes, but only through proxies that override setLiveStateListener.
     */
    interface LiveStateListener {
        fun onInitFail(msg: String?)

        fun onLiveWait()

        fun onLiveStart()

        fun onLiveStop()
    }

    /**
     * The default returns an empty string, so a proxy that does not override this reports no
     * status.
     */
    fun getInitLiveStatus() = ""

    /**
     * Unlike initReplay, this requires a non-null InitBean.
     */
    fun init(context: Context, liveInfoBean: InitBean)

    /**
     * @param xid 视频状态， 视频回放id
     */
    fun initReplay(
        context: Context,
        liveInfoBean: InitBean?,
        xid: String? = null
    )

    /**
     * The TextureView comes from a lambda rather than a value, so the proxy decides when to obtain
     * the view.
     */
    fun attachCcDWLivePlayer(
        context: Context,
        docView: DocView,
        videoViewProvider: () -> TextureView
    )


    /**
     * Replay counterpart of attachCcDWLivePlayer. xid defaults to null, as it does in initReplay.
     */
    fun attachCcDWLiveReplay(
        context: Context,
        docView: DocView,
        xid: String? = null,
        videoViewProvider: () -> TextureView
    )

    fun setLiveListener(liveInListener: ILiveInListener)

    fun setHtBroadcastListener(htBroadcastListener: IHtBroadcastListener)

    fun setOnVideoStatusChangeListener(onVideoStatusChangeListener: IOnVideoStatusChangeListener)

    fun setUpdatePlayTimeListener(onUpdatePlayTimeListener: IOnUpdatePlayTimeListener)

    fun setPlaybackListener(playbackListener: IPlaybackListener)

    fun setHtDispatchChatMessageListener(dispatchChatMessageListener: IHtDispatchChatMessageListener)

    fun setPlaybackPlaySpeed(speed: Float)

    fun playbackPause()

    fun playbackResume()

    fun playbackSeekTo(time: Long)

    fun getVideoCurrentTime(): Long

    fun getDurationLong(): Long

    fun onPause()

    fun onResume()

    fun release()

    fun emit(event: String, msg: String, callback: ICallback)

    /**
     * Registers a listener for a named event, the receiving side of emit.
     */
    fun on(event: String, listener: IEmitterListener)

    fun getXid(): String?

    fun isVideoPlaying(): Boolean

    fun setWhiteboardBackgroundColor(color: Int)

    /**
     * 是否需要后台播放音频
     */
    fun setPauseInBackground(isPause: Boolean)

    /**
     * The nullable Int lets a proxy return null when it has no such status.
     */
    fun getDisableAllStatus(): Int?

    fun getAllBroadcasts(callback: ICallback)

    /**
     * 获取网络状态
     */
    fun getNetworkList(callback: IOnGetNetworkChoicesCallback, isMobileNetwork: Boolean? = false)

    /**
     * 设置网络状态
     */
    fun setNetwork(netWorkIndex: Int, netWorkIndexBean: CNetItem?, callback: IOnSetNetworkCallback)

    /**
     * The default body does nothing, so the listener is silently dropped unless the proxy
     * overrides this.
     */
    fun setLiveStateListener(liveStateListener: LiveStateListener) {}

    /**
     * Also a no-op by default, so the callback never fires for proxies that keep this body.
     */
    fun setOnSwitchVideoDocListener(body: (isSwitchVideoDoc: Boolean) -> Unit) {}
}
