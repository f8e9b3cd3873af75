package com.syritra.qukeduo.basebusiness.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syritra.qukeduo.app.testing.TestServer

@RunWith(RobolectricTestRunner::class)
class UrlConfigTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    /** The H5 host (and every URL built on it) follows the API host's production check. */
    @Test fun hostsFollowTheEnvironment() {
        try {
            UrlConfig.switchEnvironment(false)
            assertTrue(UrlConfig.isProductionEnvironment())
            assertEquals("https://m.courseapp.example/order", UrlConfig.orderUrl)
            UrlConfig.switchEnvironment(true)
            assertFalse(UrlConfig.isProductionEnvironment())
            assertEquals(TestServer.start().baseUrl() + "/order", UrlConfig.orderUrl)
        } finally {
            UrlConfig.switchEnvironment(true)
        }
    }
}
