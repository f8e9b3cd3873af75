/*
 * Tests RetrofitClient.checkData and MyObserver against the server that TestServer starts. Each
 * test builds a request from a service interface and runs it through call. call composes
 * checkData, blocks on a MyObserver and idles the main looper, then returns the data or the error.
 * Side effects are recorded in two places: the EventBus events posted, by simple class name, and
 * the statuses that BaseActivity.sLoginHandler gets for the set-up screen. tearDown undoes setUp's
 * registration, activity and handler.
 */
package com.syritra.qukeduo.network.client

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.dialog.login.api.LoginService
import com.syritra.qukeduo.link.remote.LinkApi
import com.syritra.qukeduo.login.api.LoginApi
import com.syritra.qukeduo.network.base.EventSubscriber
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.update.data.UpdateRespond
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication
import java.util.Collections
import javax.net.ssl.SSLHandshakeException

/**
 * The network layer against the server stand-in: checkData turns the server's codes into the
 * events and errors the screens act on (the screen in front, a BaseActivity, turns them into the
 * login or bind-phone prompt), MyObserver hands them on, the session cookie of a login is kept and
 * sent, and the User-Agent tells the server the app's version.
 */
@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /** The update check of the main screen (its MainService is not in the build yet). */
    private interface Config {
        @GET("/app/getConfig")
        fun getConfig(): Observable<Response<UpdateRespond>>
        @GET("/app/noSuchPath")
        fun missing(): Observable<Response<UpdateRespond>>
    }

    private val posted: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val prompts = mutableListOf<LoginStatus>()
    /**
     * Built once per test instance; setUp calls setup on it and tearDown destroys it.
     */
    private val controller = Robolectric.buildActivity(BaseActivity::class.java)
    private val screen: BaseActivity get() = controller.get()
    /**
     * Read when the test instance is built, before setUp replaces it, so tearDown can put the
     * app's handler back.
     */
    private val appHandler = BaseActivity.sLoginHandler

    @Subscribe fun onEvent(event: EventSubscriber) { posted += event.javaClass.simpleName }

    @Before fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        initNetworkLikeNApplication()
        ARouter.init(app)
        RetrofitClient.cookieJar.clear()
        EventBus.getDefault().register(this)
        controller.setup()
        // Only statuses for this screen are recorded; prompts for any other activity are dropped.
        BaseActivity.sLoginHandler = { status, activity -> if (activity === screen) prompts += status }
    }

    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        controller.destroy()
        BaseActivity.sLoginHandler = appHandler
    }

    private fun <S> api(service: Class<S>) = RetrofitClient.getService(service)

    /** What a screen's MyObserver gets: the data, or the error. */
    private fun <T> call(request: Observable<Response<T>>): Pair<T?, ErrorEntity?> {
        var data: T? = null
        var error: ErrorEntity? = null
        // blockingSubscribe runs the observer's callbacks on the test thread. The idle that
        // follows runs anything posted to the main looper, such as the login prompt.
        request.compose(RetrofitClient.checkData<T>()).blockingSubscribe(MyObserver({ data = it }, { error = it }))
        shadowOf(Looper.getMainLooper()).idle()
        return data to error
    }

    private fun loginByPassword() = call(api(LoginApi::class.java).loginByPassword("86", "13800000001", "pass1234".md5()))

    /**
     * Without a session the server answers -100. This gives no data, a RefreshEvent then a
     * ShareEvent, and one NEED_LOGIN prompt.
     */
    @Test fun withoutSessionTheServersMinus100PostsRefreshAndShareEvents() {
        val (data, error) = call(api(LinkApi::class.java).getLiveInfo("5011", 0))
        assertNull(data)
        assertEquals(-100, error!!.errCode)
        assertEquals(listOf("RefreshEvent", "ShareEvent"), posted)
        assertEquals(listOf(LoginStatus.NEED_LOGIN), prompts)
    }

    @Test fun loginSessionIsKeptAcrossRestartAndSentWithLaterCalls() {
        assertEquals(10001, loginByPassword().first!!.user!!.id)
        // Runs the network start again, as a new app start would; the session still holds, so the
        // live call returns termId 101 and posts no events.
        initNetworkLikeNApplication()
        val (live, error) = call(api(LinkApi::class.java).getLiveInfo("5011", 0))
        assertNull(error)
        assertEquals("101", live!!.termId)
        assertTrue(posted.isEmpty())
    }

    @Test fun notSubscribedKeepsTheMinus301PayloadAsJson() {
        loginByPassword()
        val error = call(api(LinkApi::class.java).getLiveInfo("5221", 0)).second!!
        assertEquals(-301, error.errCode)
        // For -301 the error's data keeps the server's payload as JSON text, so termId 202 can be
        // read from it.
        assertEquals("202", JSONObject(error.data).getString("termId"))
        assertTrue(posted.isEmpty())
    }

    @Test fun weChatUserWithoutPhoneGetsMinus201AndPayEventOnSubscribe() {
        // The WeChat account has no phone. Subscribing then gives -201, one PayEvent and a
        // LOGIN_UNBIND prompt.
        call(api(LoginService::class.java).loginByCode("wx-code-10002"))
        val error = call(api(LinkApi::class.java).subscribe("102")).second!!
        assertEquals(-201, error.errCode)
        assertEquals(listOf("PayEvent"), posted)
        assertEquals(listOf(LoginStatus.LOGIN_UNBIND), prompts)
    }

    @Test fun userAgentTellsTheServerTheAppVersion() {
        // The server reads VersionCode from the User-Agent; without it no update is offered.
        val config = call(api(Config::class.java).getConfig()).first!!
        assertTrue(config.recommendUpdate)
        assertFalse(config.forceUpdate)
    }

    @Test fun httpErrorBecomesTheServerExceptionMessage() {
        // An HTTP error from the unserved path becomes errCode -1003 with the message 服务端异常.
        val error = call(api(Config::class.java).missing()).second!!
        assertEquals(-1003, error.errCode)
        assertEquals("服务端异常", error.message)
    }

    @Test fun aFailedSslHandshakeBecomesTheNetworkBrokenMessage() {
        var error: ErrorEntity? = null
        // No request is made: onError is called directly, and an SSLHandshakeException becomes
        // errCode -1001 with the network-broken message.
        MyObserver<UpdateRespond>({}, { error = it }).onError(SSLHandshakeException("Handshake failed"))
        assertEquals(-1001, error!!.errCode)
        assertEquals("网络已断开，请检查设置", error!!.message)
    }
}
