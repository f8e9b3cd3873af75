/*
 * Formats the current time and compares two such timestamps against a half-hour threshold, saving
 * the second one in CacheManager.
 */
package com.syritra.qukeduo.homepage.format

import com.syritra.qukeduo.storage.CacheManager

import java.text.ParseException
import java.text.SimpleDateFormat

object TimeUtils {
    fun getCurrentTime(): String {
        val currentTime = System.currentTimeMillis()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(currentTime)
}

    /*
 * 记录当前时间，并判断当前时间与上一次的时间是否相差半个小时以上
 * */
    fun isHalfHourPassed(lastTime:String, currentTime: String): Boolean {
        // The current time is stored before parsing, so it is saved even when the comparison
        // fails.
        CacheManager.putString("key_get_last_time",currentTime)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // 获取两个时间的时间戳之差
        return try {
            val d2 = format.parse(lastTime)
            val d1 = format.parse(currentTime)
            // 毫秒ms
            val diff = d1.time - d2.time
            // 1800000 ms is 30 minutes, so 10:00:00 to 10:30:00 returns true; an unparseable
            // string returns false.
            diff-1800000>=0
        } catch (e: ParseException) {
            e.printStackTrace()
            false
        }

    }
}
