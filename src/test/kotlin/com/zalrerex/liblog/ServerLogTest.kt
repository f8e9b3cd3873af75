/*
 * Logs one info line and one empty error line through ZalreRexLogger. It then polls the test
 * server's vendor logs and expects only the info line, so the empty message must not be sent.
 */
package com.zalrerex.liblog

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.TestServer

@RunWith(RobolectricTestRunner::class)
class ServerLogTest {
    companion object {
        @JvmStatic @BeforeClass fun server() {
            TestServer.start()
            // Android's runtime always sets it (LogRetrofitGenerator builds its user agent on it); the JVM doesn't.
            if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        }
    }

    @Test
    fun liveSdkLogLinesReachTheLogServer() {
        ZalreRexLogger.i("开启摄像头")
        ZalreRexLogger.e("")
        val server = TestServer.start()
        // Polls up to 100 times, 50 ms apart; the extra 200 ms gives a late second line time to
        // arrive.
        repeat(100) { if (server.vendorLogs().isEmpty()) Thread.sleep(50) }
        Thread.sleep(200)
        assertEquals(listOf("开启摄像头"), server.vendorLogs())
    }
}
