package com.syritra.qukeduo.basebusiness.config

import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hosts chosen on the URL switcher (TestHostConfig) apply in the test environment only. */
@RunWith(RobolectricTestRunner::class)
class UrlConfigTest {

    @Test fun chosenTestHostsApplyOnlyInTheTestEnvironment() {
        TestHostConfig.hostUrl = "http://localhost:9/"
        TestHostConfig.h5HostUrl = "http://localhost:9"
        try {
            UrlConfig.switchEnvironment(true)
            assertFalse(UrlConfig.isProductionEnvironment())
            assertEquals("http://localhost:9/", UrlConfig.apiHost)
            assertEquals("http://localhost:9/order", UrlConfig.orderUrl)
            UrlConfig.switchEnvironment(false)
            assertTrue(UrlConfig.isProductionEnvironment())
            assertEquals("https://m.courseapp.example/order", UrlConfig.orderUrl)
        } finally {
            // Back to the hosts NApplication sets up, for the test classes that run after this one
            // (through the context TestHostConfig keeps its choice in).
            Utils.getApp().getSharedPreferences("test_config_key", 0).edit().clear().commit()
            UrlConfig.switchEnvironment(java.lang.Boolean.getBoolean("qkd.test_environment"))
        }
    }
}
