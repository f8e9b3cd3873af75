/*
 * Holds one shared Gson, built with a date pattern that includes a zone offset. It parses JSON
 * into beans or array-backed lists and serializes objects back to JSON.
 */
package com.syritra.qukeduo.live.broadcast.live.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.util.Arrays

object JsonUtils {
        var gson: Gson

        init {
            gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ").create()
        }

        fun <T> toList(json: String, classOfT: Class<Array<T>>): List<T> {
            val os = gson.fromJson<Array<T>>(json, classOfT as Type)
            // Arrays.asList gives a fixed-size list backed by the parsed array.
            return Arrays.asList(*os)
        }

        fun <T> toBean(json: String, classOfT: Class<T>): T {
            return gson.fromJson(json, classOfT)
        }

        fun toJson(obj: Any): String {
            return gson.toJson(obj)
        }
    }
