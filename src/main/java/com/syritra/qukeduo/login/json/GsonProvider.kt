/*
 * Shares one Gson instance whose date format ends with a timezone offset.
 */
package com.syritra.qukeduo.login.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ").create()
    fun getGson(): Gson {
        return gson
    }
}
