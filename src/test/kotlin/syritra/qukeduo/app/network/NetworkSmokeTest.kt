package syritra.qukeduo.app.network

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.initNetworkLikeNApplication
import com.syritra.qukeduo.basebusiness.config.UrlConfig

@RunWith(RobolectricTestRunner::class)
class NetworkSmokeTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Test fun apiHostIsTheTestServer() {
        initNetworkLikeNApplication(RuntimeEnvironment.getApplication())
        assertEquals(TestServer.start().baseUrl() + "/", UrlConfig.apiHost)
    }
}
