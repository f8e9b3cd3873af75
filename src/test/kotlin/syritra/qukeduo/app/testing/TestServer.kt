package syritra.qukeduo.app.testing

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
 * The two start steps of NApplication that point the network layer at the test host, as the
 * tests' robots call them in @Before. NApplication runs them for every test too; the robots keep
 * one client for the test class (see below), the one whose cookie jar the app's objects read.
 */
fun initNetworkLikeNApplication(app: android.app.Application) {
    com.syritra.qukeduo.basebusiness.config.UrlConfig.switchEnvironment(true)
    // Once per process, as a real process starts once: the app's objects (repositories, LessonApi)
    // keep the services of the first client, with its cookie jar, and Robolectric keeps those
    // objects from one test class to the next. A later login must land in that same jar.
    if (networkStarted) return
    networkStarted = true
    com.syritra.qukeduo.network.client.RetrofitClient.initRetrofit(
        com.syritra.qukeduo.network.client.RetrofitClientBuild(
            false, "syritra.qukeduo.app", "release", "qq", 71, "1.18.1", app,
            com.syritra.qukeduo.basebusiness.config.UrlConfig.apiHost
        )
    )
}

private var networkStarted = false
