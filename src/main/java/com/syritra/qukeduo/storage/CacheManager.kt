/*
 * Routes app-wide key-value reads and writes through one lazily built CachePreferences store. That
 * store is backed by the private SharedPreferences file qukeduo_sp_cache, and a nested encryptor
 * Base64-encodes every stored string. Each public method forwards to that store unchanged, so
 * defaults and parse fallbacks come from CachePreferences.
 */
package com.syritra.qukeduo.storage

import android.content.Context
import android.util.Base64
import com.blankj.utilcode.util.Utils

object CacheManager {

    private fun getCache(): KeyValueStore {
        return cacheLazy
    }

    /**
     * Built on first access and shared by every later call, so the encryptor is already set before
     * any read or write reaches the store.
     */
    private val cacheLazy: KeyValueStore by lazy {
        CachePreferences(
            Utils.getApp().getSharedPreferences(
                "qukeduo_sp_cache",
                Context.MODE_PRIVATE
            )
        ).apply { setEncryptor(Base64Encryptor()) }
    }

    fun putString(key: String, value: String) {
        getCache().putString(key, value)
    }

    fun putInt(key: String, value: Int) {
        getCache().putInt(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        getCache().putBoolean(key, value)
    }

    fun putLong(key: String, value: Long) {
        getCache().putLong(key, value)
    }

    fun putObject(key: String, value: Any) {
        getCache().putObject(key, value)
    }

    fun remove(key: String) {
        getCache().remove(key)
    }

    fun getString(key: String, default: String): String {
        return getCache().getString(key, default)
    }

    fun getInt(key: String, default: Int): Int {
        return getCache().getInt(key, default)
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return getCache().getBoolean(key, default)
    }

    fun getLong(key: String, default: Long): Long {
        return getCache().getLong(key, default)
    }

    fun <T> getObject(key: String, type: Class<T>): T? {
        return getCache().getObject(key, type)
    }


    /**
     * Round-trips text: encode turns the string's UTF-8 bytes into Base64 and decode reverses it,
     * so the int 7, saved as the text "7", encodes to the Base64 characters Nw==.
     */
    private class Base64Encryptor : Encryptor {
        override fun encode(input: String): String {
            return Base64.encodeToString(input.toByteArray(), Base64.DEFAULT)
        }

        override fun decode(input: String): String {
            return String(Base64.decode(input, Base64.DEFAULT))
        }
    }
}
