package syritra.qukeduo.app.testing

import courseserver.CourseServer

/**
 * Starts the backend stand-in (stubs/server) once per test class loader, on a free port, and
 * points the app's test-host settings at it. Call it from a @BeforeClass: the settings must be
 * set before Robolectric creates the Application.
 */
object TestServer {

    private var running: CourseServer? = null

    @JvmStatic
    fun start(): CourseServer = running ?: CourseServer.start(0, null).also {
        running = it
        System.setProperty("qkd.test_environment", "true")
        System.setProperty("qkd.test_host", it.baseUrl() + "/")
        System.setProperty("qkd.test_h5_host", it.baseUrl())
        System.setProperty("zalrerex.log.url", it.baseUrl() + "/liblog")
    }
}

/**
 * TEMPORARY, until NApplication is in the build (start issue): the two start steps of
 * NApplication that point the network layer at the test host. Tests call it in @Before; the lead
 * removes it when NApplication runs them itself.
 */
fun initNetworkLikeNApplication(app: android.app.Application) {
    com.syritra.qukeduo.basebusiness.config.UrlConfig.switchEnvironment(true)
    com.syritra.qukeduo.network.client.RetrofitClient.initRetrofit(
        com.syritra.qukeduo.network.client.RetrofitClientBuild(
            false, "syritra.qukeduo.app", "release", "qq", 71, "1.18.1", app,
            com.syritra.qukeduo.basebusiness.config.UrlConfig.apiHost
        )
    )
}
