/*
 * Typed key-value contract whose writers return the store for chaining and whose readers, except
 * getObject, take a default to return when nothing usable is stored.
 */
package com.syritra.qukeduo.storage

interface KeyValueStore {

    fun putBoolean(key: String, value: Boolean): KeyValueStore
    fun putString(key: String, value: String): KeyValueStore
    fun putInt(key: String, value: Int): KeyValueStore
    fun putLong(key: String, value: Long): KeyValueStore
    fun putObject(key: String, value: Any): KeyValueStore

    fun remove(key: String): KeyValueStore
    fun getBoolean(key: String, default: Boolean): Boolean
    fun getString(key: String, default: String): String
    fun getInt(key: String, default: Int): Int
    fun getLong(key: String, default: Long): Long
    fun <T> getObject(key: String, type: Class<T>): T?

}
