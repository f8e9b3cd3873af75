/*
 * Keeps the test API and H5 host overrides in one private SharedPreferences file, so a debug build
 * can be pointed at another server without a rebuild. Both properties share the file but use
 * separate keys.
 */
package com.syritra.qukeduo.basebusiness.config

import android.content.Context
import android.content.SharedPreferences

import com.blankj.utilcode.util.Utils

object TestHostConfig {

    /**
     * Read from preferences on every access (with the system property qkd.test_host, or
     * qkd.test_h5_host, as the default). A new value reaches UrlConfig only on the next
     * switchEnvironment.
     */
    var hostUrl: String
        get() {
            val sp: SharedPreferences = Utils.getApp().getSharedPreferences(
                HOST_PREFERENCES_NAME, Context.MODE_PRIVATE)
            return sp.getString(HOST_KEY, System.getProperty("qkd.test_host", "http://test.api.courseapp.example"))!!
        }
        set(hostUrl) {
            val sp: SharedPreferences = Utils.getApp().getSharedPreferences(HOST_PREFERENCES_NAME, Context.MODE_PRIVATE)
            // commit writes synchronously, so a switchEnvironment called right after this setter
            // already reads the new value.
            sp.edit().putString(HOST_KEY, hostUrl).commit()

        }

    var h5HostUrl: String
        get() {
            val sp: SharedPreferences = Utils.getApp().getSharedPreferences(
                HOST_PREFERENCES_NAME, Context.MODE_PRIVATE)
            // Mirrors hostUrl under its own key and default, so the API and H5 hosts can point at
            // different servers.
            return sp.getString(H5_HOST_KEY, System.getProperty("qkd.test_h5_host", "http://test-m.courseapp.example"))!!
        }
        set(hostUrl) {
            val sp: SharedPreferences = Utils.getApp().getSharedPreferences(HOST_PREFERENCES_NAME, Context.MODE_PRIVATE)
            sp.edit().putString(H5_HOST_KEY, hostUrl).commit()
        }

    private const val HOST_PREFERENCES_NAME = "test_config_key"
    private const val HOST_KEY = "test_host_url_key"
    private const val H5_HOST_KEY = "test_h5_host_url_key"
}
