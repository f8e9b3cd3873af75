package com.syritra.qukeduo.player.live.player

import android.os.Looper
import com.syritra.qukeduo.live.broadcast.live.LiveSdkManager
import com.syritra.qukeduo.live.broadcast.live.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond
import com.syritra.qukeduo.live.broadcast.live.cc.CcSdkProxy
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.player.live.bean.AdInfoRespond
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Query
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

/**
 * The live room's data: the presenter loads /live/getInfo from the server for a signed-in viewer,
 * and the platform it reports picks the vendor SDK; a live of a term the viewer has not joined
 * comes back as a failure.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlayerPresenterTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    private interface Login {
        @GET("/login/loginByPassword")
        fun login(@Query("area") area: String, @Query("phone") phone: String,
                  @Query("password") password: String): Observable<ResponseBody>
    }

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
        initNetworkLikeNApplication(RuntimeEnvironment.getApplication())
        RetrofitClient.getService(Login::class.java).login("86", "13800000001", md5("pass1234")).blockingFirst()
    }

    private fun load(liveId: String): View {
        val view = View()
        LivePlayerPresenter(view).apply {
            subscribe()
            loadLiveRoom(liveId)
        }
        val until = System.currentTimeMillis() + 10_000
        while (view.live == null && view.failure == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return view
    }

    @Test
    fun liveRoomOfAJoinedTermPicksItsVendor() {
        val live = load("5011").live
        assertNotNull(live)
        assertEquals(PlatformType.CC.type, live!!.platform)
        assertEquals("cc-room-5011", live.huodeRoomId)
        assertTrue(live.huodeViewerToken.isNotEmpty())
        LiveSdkManager.init(live.platform)
        assertTrue(LiveSdkManager.getInstance() is CcSdkProxy)
    }

    @Test
    fun liveRoomOfATermNotJoinedFails() {
        val view = load("5221")
        assertEquals(null, view.live)
        assertEquals("未报名该课程", view.failure)
    }
}

/** The app sends passwords as lowercase hex MD5. */
private fun md5(text: String): String =
    java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
