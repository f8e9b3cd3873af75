/*
 * Implements KeyValueStore on SharedPreferences by turning every value into a string (Gson JSON
 * for objects) and passing it through the encryptor when one is set. Reads fetch the raw string,
 * decode it, then parse it back, returning the caller's default when the key is absent or the text
 * won't parse. The encryptor stays null until setEncryptor runs, so that call must come before the
 * first write or read for stored and read text to match.
 */
package com.syritra.qukeduo.storage

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

// Every value is stored as a string, passed through the optional encryptor.
class CachePreferences(private val preferences: SharedPreferences) : KeyValueStore {
    /**
     * While null, values are written and read as plain strings.
     */
    private var encryptor: Encryptor? = null

    override fun putString(key: String, value: String): KeyValueStore {
        preferences.edit().also {
            // apply updates memory at once and writes to disk in the background, and returning
            // this lets puts be chained.
            it.putString(key, encryptor?.encode(value) ?: value)
            it.apply()
        }
        return this
    }

    override fun putInt(key: String, value: Int): KeyValueStore {
        preferences.edit().also {
            it.putString(key, encryptor?.encode(value.toString()) ?: value.toString())
            it.apply()
        }
        return this
    }

    override fun putBoolean(key: String, value: Boolean): KeyValueStore {
        preferences.edit().also {
            it.putString(key, encryptor?.encode(value.toString()) ?: value.toString())
            it.apply()
        }
        return this
    }

    override fun putLong(key: String, value: Long): KeyValueStore {
        preferences.edit().also {
            it.putString(key, encryptor?.encode(value.toString()) ?: value.toString())
            it.apply()
        }
        return this
    }

    override fun putObject(key: String, value: Any): KeyValueStore {
        preferences.edit().also {
            val gson = Gson()
            val json = gson.toJson(value)
            it.putString(key, encryptor?.encode(json) ?: json)
            it.apply()
        }
        return this
    }

    override fun remove(key: String): KeyValueStore {
        preferences.edit().also {
            it.remove(key)
            it.apply()
        }
        return this
    }

    override fun getString(key: String, default: String): String {
        // Only a stored value is decoded; if decode returns null, the raw stored string is used.
        return preferences.getString(key, null)?.let { encryptor?.decode(it) ?: it } ?: default
    }

    override fun getInt(key: String, default: Int): Int {
        // An unparsable value such as "abc" makes toIntOrNull return null, so default is returned.
        return preferences.getString(key, null)?.let {
            (encryptor?.decode(it) ?: it).toIntOrNull()
        } ?: default
    }

    override fun getBoolean(key: String, default: Boolean): Boolean {
        // toBoolean is true only for "true" in any letter case, so a stored "yes" reads as false
        // rather than as default.
        return preferences.getString(key, null)?.let {
            (encryptor?.decode(it) ?: it).toBoolean()
        } ?: default
    }

    override fun getLong(key: String, default: Long): Long {
        return preferences.getString(key, null)?.let {
            (encryptor?.decode(it) ?: it).toLongOrNull()
        } ?: default
    }

    /**
     * There is no default here: null comes back both for a missing key and for JSON that fails to
     * parse.
     */
    override fun <T> getObject(key: String, type: Class<T>): T? {
        return preferences.getString(key, null)?.let {
            try {
                val gson = Gson()
                gson.fromJson(encryptor?.decode(it) ?: it, type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }
    }

    fun setEncryptor(encrypt: Encryptor) {
        encryptor = encrypt
    }
}
