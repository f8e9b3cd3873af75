/*
 * Drives LivePlayerPresenter against the test server and reads its results through a recording
 * view. Each test signs in first; load then builds a fresh view and presenter, subscribes,
 * requests one live room and pumps until either callback has fired. The joined live must report
 * the CC platform, its room id and a viewer token, and must select the CC SDK proxy. The unjoined
 * live must yield only a failure message.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.live.broadcast.live.cc.CcSdkProxy
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.initNetworkLikeNApplication
import syritra.qukeduo.app.testing.signInSeededUser

/**
 * The live room's data: the presenter loads /live/getInfo from the server for a signed-in viewer,
 * and the platform it reports picks the vendor SDK; a live of a term the viewer has not joined
 * comes back as a failure.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlayerPresenterTest {
    companion object {
        /**
         * Started once for the class, before any presenter request is made.
         */
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /**
     * Records only the live-token success and failure callbacks. The other callbacks do nothing,
     * so only these two can end a load's wait.
     */
    private class View : PlayerContract.View {
        var live: LiveRespond? = null
        var failure: String? = null
        override fun setPresenter(presenter: PlayerContract.Presenter) {}
        override fun getLiveTokenSucceed(liveRespond: LiveRespond?) { live = liveRespond }
        override fun getVideoInfoSucceed(videoRespond: VideoRespond?) {}
        override fun getAdInfoSucceed(respond: AdInfoRespond?) {}
        override fun getLiveTokenFailed(errorMsg: String) { failure = errorMsg }
        override fun getVideoInfoFailed(errorMsg: String) {}
    }

    @Before
    fun signIn() {
        // Runs before each test, so every load is made as the seeded user.
        initNetworkLikeNApplication()
        signInSeededUser()
    }

    private fun load(liveId: String): View {
        val view = View()
        LivePlayerPresenter(view).apply {
            subscribe()
            loadLiveRoom(liveId)
        }
        // Ends as soon as either field is set, so a failed load returns with live null and the
        // message recorded.
        idleUntil("the live room") { view.live != null || view.failure != null }
        return view
    }

    @Test
    fun liveRoomOfAJoinedTermPicksItsVendor() {
        val live = load("5011").live
        assertNotNull(live)
        assertEquals(PlatformType.CC.type, live!!.platform)
        assertEquals("cc-room-5011", live.huodeRoomId)
        assertTrue(live.huodeViewerToken.isNotEmpty())
        // Initialising the manager with the reported platform must pick CcSdkProxy, tying the
        // server's platform value to the vendor choice.
        LiveSdkManager.init(live.platform)
        assertTrue(LiveSdkManager.getInstance() is CcSdkProxy)
    }

    @Test
    fun liveRoomOfATermNotJoinedFails() {
        val view = load("5221")
        assertEquals(null, view.live)
        // The view gets the server's message for a term the viewer has not joined, and no live
        // data.
        assertEquals("未报名该课程", view.failure)
    }
}

