package syritra.qukeduo.app.testing

import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.login.api.LoginApi
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.RetrofitClientBuild
import com.syritra.qukeduo.storage.user.UserCache
import courseserver.CourseServer

/**
 * Starts the backend stand-in (stubs/server) on a free port and points the app's test-host
 * settings at it. Call it from a @BeforeClass: the settings must be set before Robolectric creates
 * the Application. Each test class gets a server of its own, loaded fresh from the data file, so
 * what one class changes on the server (a password, a log-off) cannot reach another; later calls
 * from the same class return that class's server.
 */
object TestServer {

    private var running: CourseServer? = null
    private var owner: String? = null

    @JvmStatic
    fun start(): CourseServer {
        val caller = callerClass()
        running?.let { if (caller == owner) return it else it.stop() }
        owner = caller
        // The next class's server takes the same port: the app's repositories keep the services
        // they made for the first host for the whole run.
        return CourseServer.start(running?.port() ?: 0, null).also {
            running = it
            System.setProperty("qkd.test_environment", "true")
            System.setProperty("qkd.test_host", it.baseUrl() + "/")
            System.setProperty("qkd.test_h5_host", it.baseUrl())
            System.setProperty("zalrerex.log.url", it.baseUrl() + "/liblog")
        }
    }

    /** The test class (the one with @RunWith) on whose behalf the server is asked for. */
    private fun callerClass(): String? = Thread.currentThread().stackTrace
        .map { it.className.substringBefore('$') }
        .firstOrNull {
            runCatching { Class.forName(it, false, TestServer::class.java.classLoader) }.getOrNull()
                ?.isAnnotationPresent(org.junit.runner.RunWith::class.java) == true
        }
}

/**
 * NApplication's start steps that the screens' pages rest on, for this test's Application: the network
 * (see initNetworkLikeNApplication) and the router.
 */
fun startLikeNApplication() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    initNetworkLikeNApplication()
    // ARouter keeps the first test's Application in static state: each test's app inits anew.
    ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
    ARouter.init(app)
}

/**
 * The two start steps of NApplication that point the network layer at the test host, for test
 * classes that start their server after the Application. Once per process, as a real process starts
 * once: the app's objects (repositories, LessonApi) keep the services of the first client, with its
 * cookie jar, and Robolectric keeps those objects from one test to the next, while NApplication
 * makes a new client for each test's Application. Each later test goes back to that first client
 * and jar, where a login must land.
 */
fun initNetworkLikeNApplication() {
    UrlConfig.switchEnvironment(true)
    val fields = listOf("retrofit", "cookieJar")
        .map { RetrofitClient::class.java.getDeclaredField(it).apply { isAccessible = true } }
    firstClient?.let { first -> fields.forEachIndexed { i, f -> f.set(null, first[i]) } } ?: run {
        RetrofitClient.initRetrofit(RetrofitClientBuild(false, "syritra.qukeduo.app", "release", "qq", 71, "1.18.1",
            org.robolectric.RuntimeEnvironment.getApplication(), UrlConfig.apiHost))
        firstClient = fields.map { it.get(null) }
    }
}

private var firstClient: List<Any?>? = null

/**
 * Signs a user of the server's data in (the seeded user 10001 unless [phone] names another) through
 * the app's login API and client, and caches the user, as the login screen does.
 */
fun signInSeededUser(phone: String = "13800000001") {
    val answer = RetrofitClient.getService(LoginApi::class.java).loginByPassword("86", phone, "pass1234".md5()).blockingFirst()
    check(answer.isSuccessful()) { "login of $phone: ${answer.msg}" }
    UserCache.saveUser(answer.data!!.user!!)
}
