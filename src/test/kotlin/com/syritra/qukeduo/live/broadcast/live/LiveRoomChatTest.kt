/*
 * Runs a live room's chat through the ILiveSdk that LiveSdkManager.init picks by platform type,
 * once for CC and once for HT. sdkFor puts a listener on the SDK that collects every chat message
 * into received. send emits chat:send and idles the main looper before it returns what the
 * callback gave. The CC test plays the teacher through a second socket on the same room URI, which
 * sends a message and then a ban/unban pair. The HT test waits for onLaunch before it sends. Each
 * test releases the SDK at its end.
 */
package com.syritra.qukeduo.live.broadcast.live

import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import com.bokecc.sdk.mobile.live.widget.DocView
import com.bokecc.socket.client.IO
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.bean.Role
import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.HTInitBean
import com.syritra.qukeduo.live.broadcast.live.entity.Mode
import com.syritra.qukeduo.live.broadcast.live.listener.ICallback
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.listener.IHtDispatchChatMessageListener
import com.syritra.qukeduo.live.broadcast.live.listener.ILiveInListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.live.broadcast.live.bean.chat.BannedStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat of a live room, through the live SDK proxy the player picks by platform: a message
 * typed in the room comes back to the chat listener as the viewer's own, one from the teacher as
 * the teacher's, and a room-wide mute reaches the "chat:disable:all" listener.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomChatTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every message that the sdkFor listener receives, in order of arrival; the tests only
     * read the last one after an idle.
     */
    private val received = mutableListOf<CChatEntity>()

    /**
     * Runs everything queued on the main looper; the tests check the SDK's callbacks and listeners
     * only after this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * init comes before getInstance, and the tests assert the instance type that matches the
     * platform passed in. The chat listener is set on each instance this returns.
     */
    private fun sdkFor(platform: Int): ILiveSdk {
        LiveSdkManager.init(platform)
        return LiveSdkManager.getInstance().also {
            it.setHtDispatchChatMessageListener(object : IHtDispatchChatMessageListener {
                override fun receiveChatMessage(message: CChatEntity) {
                    received += message
                }
            })
        }
    }

    /**
     * Returns the success data, "failed: " plus the message on failure, or null if neither
     * callback ran before the idle. This lets an assertion show which of the three cases happened.
     */
    private fun send(sdk: ILiveSdk, text: String): String? {
        var echoed: String? = null
        sdk.emit("chat:send", text, object : ICallback {
            override fun success(data: String?) {
                echoed = data
            }

            override fun failed(message: String?) {
                echoed = "failed: $message"
            }
        })
        idle()
        return echoed
    }

    @Test
    fun ccRoomChatAndRoomWideMute() {
        val sdk = sdkFor(PlatformType.CC.type)
        assertTrue(sdk is com.syritra.qukeduo.live.broadcast.live.cc.CcSdkProxy)
        val muted = mutableListOf<String>()
        // Registered before init, so every chat:disable:all payload of the room is caught; each
        // payload is kept as a raw JSON string and parsed at the end.
        sdk.on("chat:disable:all", IEmitterListener { muted += it })
        // The lambda passed last to CcInitBean attaches the DW live player, with a DocView and a
        // factory that makes a new TextureView.
        sdk.init(app, CcInitBean("cc-room-5011", "cc-user-1", "10001", "5011", "101", "token", null, null) {
            sdk.attachCcDWLivePlayer(app, DocView(app)) { TextureView(app) }
        })
        idle()

        // The typed text comes back twice: once as send's success data, and once to the chat
        // listener as a message with the Student role.
        assertEquals("你好，老师", send(sdk, "你好，老师"))
        assertEquals("你好，老师", received.last().msg)
        assertEquals(Role.Student.role, received.last().role)

        // A second client joins the same room with userrole=publisher. The messages it emits
        // arrive with the Teacher role and its viewername as the nickname.
        val teacher = IO.socket("room://cc/cc-room-5011?viewerid=t1&viewername=王老师&userrole=publisher", IO.Options()).connect()
        teacher.emit("chat_message", "同学们好")
        idle()
        assertEquals("同学们好", received.last().msg)
        assertEquals("王老师", received.last().nickname)
        assertEquals(Role.Teacher.role, received.last().role)

        // An idle follows each teacher event, so the listener gets the ban and then the unban in
        // that order.
        teacher.emit("ban_chat", "{\"mode\":2}")
        idle()
        teacher.emit("unban_chat", "{\"mode\":2}")
        idle()
        // Each muted payload is parsed into AllBannedRespond. Its args.status values must be
        // exactly AllDisable followed by AllEnable.
        assertEquals(listOf(BannedStatus.AllDisable.index, BannedStatus.AllEnable.index),
            muted.map { JsonUtils.toBean(it, AllBannedRespond::class.java).args.status })
        teacher.disconnect()
        sdk.release()
    }

    @Test
    fun htRoomChat() {
        val sdk = sdkFor(PlatformType.HT.type)
        assertTrue(sdk is com.syritra.qukeduo.live.broadcast.live.ht.HtSdkProxy)
        var launched = false
        // launched changes only in onLaunch; the other callbacks stay empty because this test
        // checks only the launch.
        sdk.setLiveListener(object : ILiveInListener {
            override fun onLaunch() {
                launched = true
            }

            override fun onLiveStart() {}
            override fun onLiveStop() {}
            override fun onInitFail(error: String?) {}
            override fun memberForceOut() {}
            override fun memberKick() {}
        })
        sdk.init(app, HTInitBean(FrameLayout(app), FrameLayout(app), "token-5012", "ht-5012", Mode.LIVE_NORMAL))
        // launched is asserted after onResume and an idle of the main looper.
        sdk.onResume()
        idle()
        assertTrue(launched)

        // The return value of send is ignored here; only the message that reaches the chat
        // listener is checked.
        send(sdk, "老师好")
        assertEquals("老师好", received.last().msg)
        sdk.release()
    }
}
