/*
 * Serializes and parses JSON through one shared Gson instance, which gson() also hands to callers.
 */
package syritra.qukeduo.app.a

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonHelper {

    /**
     * Every Date is written and parsed with this one pattern.
     */
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ")
        .create()

    fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }

    fun gson(): Gson = gson
}
