/*
 * Shared helpers for the home class screens. They build styled and date-formatted display text,
 * map lesson data to a HomeClassStatus, convert network exceptions to ErrorEntity values, and pick
 * a player track index. The status functions form a chain: getLessonStatus and getClassStatus pass
 * fields to resolveStatus. resolveStatus sends "live" types to resolveLiveStatus and every other
 * type to resolveVodStatus. HomeClassLastLearnCache uses this chain to decide which lessons it
 * keeps. Each helper works only on its arguments, the current date, and the cookie store in
 * RetrofitClient.
 */
package com.syritra.qukeduo.basebusiness.unit.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.aliyun.player.nativeclass.TrackInfo
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.calendar.CalendarUtil
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.HomeClassStatus
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import retrofit2.HttpException
import org.joda.time.DateTime
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.math.abs

object LessonUtils {

    fun buildTodayCountText(c: Int = 0): CharSequence {
        val sb = SpannableStringBuilder("当天共 ")

        val countSpan = SpannableString(c.toString())
        // The spans cover only the digits of the count. For example, c = 12 gives endIndex 2, and
        // only "12" is coloured and bold inside the fixed text.
        val endIndex = c.toString().length
        countSpan.setSpan(
            ForegroundColorSpan(ColorPalette.parseColor("#FF6B00")),
            0,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        countSpan.setSpan(StyleSpan(Typeface.BOLD), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(countSpan)
        sb.append(" 节课")

        return sb
    }

    /**
     * 格式化更新时间
     */
    fun formatUpdateTime(context: Context, time: String): String {
        // The year is shown only when the date is not in the current year. It is cut to two digits
        // with substring(2), so 2023 becomes "23".
        val dateTime = time.parseToDateTime()
        return if (dateTime.year() == DateTime.now().year()) {
            //不带年份
            String.format(
                context.getString(R.string.syritra_qukeduo_home_class_update_time_no_year),
                formatTwoDigits(dateTime.monthOfYear),
                formatTwoDigits(dateTime.dayOfMonth),
                formatTwoDigits(dateTime.hourOfDay),
                formatTwoDigits(dateTime.minuteOfHour)
            )
        } else {
            //带年份
            String.format(
                context.getString(R.string.syritra_qukeduo_home_class_update_time_with_year),
                dateTime.year.toString().substring(2),
                formatTwoDigits(dateTime.monthOfYear),
                formatTwoDigits(dateTime.dayOfMonth),
                formatTwoDigits(dateTime.hourOfDay),
                formatTwoDigits(dateTime.minuteOfHour)
            )
        }
    }

    /**
     * 直播时间
     */
    fun formatLiveTimeRange(beginTime: String, endTime: String): String {
        val begin = beginTime.parseToDateTime()
        val end = endTime.parseToDateTime()
        val currentYear = DateTime.now().year
        // The year is left out only if both ends fall in the current year. The end time
        // contributes only its hour and minute, since the range is assumed to be within one day.
        return if (begin.year == currentYear && end.year == currentYear) {
            //是今年
            String.format(
                str(
                    R.string.syritra_qukeduo_home_class_live_time_range_current,
                ),
                formatTwoDigits(begin.monthOfYear),
                formatTwoDigits(begin.dayOfMonth),
                formatTwoDigits(begin.hourOfDay),
                formatTwoDigits(begin.minuteOfHour),
                formatTwoDigits(end.hourOfDay),
                formatTwoDigits(end.minuteOfHour)
            )
        } else {
            //不是今年
            String.format(
                str(
                    R.string.syritra_qukeduo_home_class_live_time_range,
                ),
                begin.year.toString().substring(2),
                formatTwoDigits(begin.monthOfYear),
                formatTwoDigits(begin.dayOfMonth),
                formatTwoDigits(begin.hourOfDay),
                formatTwoDigits(begin.minuteOfHour),
                formatTwoDigits(end.hourOfDay),
                formatTwoDigits(end.minuteOfHour)
            )
        }
    }

    fun formatFeaturedTime(beginTime: String, endTime: String): String {
        val begin = beginTime.parseToDateTime()
        val end = endTime.parseToDateTime()
        val currentYear = DateTime.now().year
        // In the current-year branch, month and day are passed as raw ints without zero padding.
        // The other branch pads them and shows both years as two digits.
        return if (begin.year == currentYear && end.year == currentYear) {
            //是今年
            String.format(
                str(
                    R.string.syritra_qukeduo_featured_class_time,
                ),
                begin.monthOfYear,
                begin.dayOfMonth,
                end.monthOfYear,
                end.dayOfMonth
            )
        } else {
            //不是今年
            String.format(
                str(
                    R.string.syritra_qukeduo_time_new_year_format,
                ),
                begin.year.toString().substring(2),
                formatTwoDigits(begin.monthOfYear),
                formatTwoDigits(begin.dayOfMonth),
                end.year.toString().substring(2),
                formatTwoDigits(end.monthOfYear),
                formatTwoDigits(end.dayOfMonth)
            )
        }
    }

    /**
     * 格式化学习进度
     */
    fun formatLearnProgress(learned: Int, total: Int): String {
        return if (learned > 0 && total > 0) {
            // Within 10 units of the total counts as finished. For example, learned 95 and total
            // 100 gives 95 > 90, so the text is "已看完". With total 5, any positive learned value is
            // finished.
            if (learned > total - 10) {
                "已看完"
            } else {
                // learned 30 and total 100 gives 30.0, shown as "已学30%". learned 1 and total 300
                // gives 0.33, which truncates to 0 and returns an empty string.
                val percent = learned * 1.0F / total * 100
                val percentInt = percent.toInt()
                if (percentInt == 0) {
                    ""
                } else {
                    "已学$percentInt%"
                }
            }
        } else {
            ""
        }
    }

    /**
     * 将服务器返回的时间转化为日历对象
     */
    fun toCalendarDate(serviceTime: String): CalendarDate {
        // The server time is expected in year/month/day form with slashes.
        return CalendarUtil.convertToCalendar(serviceTime, "yyyy/MM/dd")
    }

    /**
     * 格式化日历日期
     */
    fun formatCalendarDate(calendar: CalendarDate): String {
        // Month and day are zero-padded by hand. Year 2024, month 3, day 7 gives "2024-03-07".
        val monthString =
            if (calendar.month < 10) "0${calendar.month}" else calendar.month.toString()
        val dayString =
            if (calendar.day < 10) "0${calendar.day}" else calendar.day.toString()

        return "${calendar.year}-$monthString-$dayString"
    }

    /**
     * 转化为ErrorEntity
     */
    fun toErrorEntity(e: Throwable): ErrorEntity {
        // This is the fallback, code -1000 with the exception message or "". It stays in place for
        // an IOException whose cause is not an EOFException, and for any type not listed.
        var ex = ErrorEntity(-1000, e.message ?: "")
        when (e) {
            is UnknownHostException -> {
                ex = ErrorEntity(-1001, "网络已断开，请检查设置")
            }
            is SSLPeerUnverifiedException -> {
                // This branch must come before SSLException, and SocketTimeoutException must come
                // before IOException, because each is a subclass. `when` takes the first branch
                // that matches.
                ex = ErrorEntity(-1004, "正在访问不安全的服务器")
            }
            is SSLException -> {
                ex = ErrorEntity(-1001, "网络已断开，请检查设置")
            }
            is SocketTimeoutException -> {
                ex = ErrorEntity(-1002, "网络连接超时，请稍后重试")
            }
            is HttpException -> {
                ex = ErrorEntity(-1003, "服务端异常")
            }
            is IOException -> {
                if (e.cause is EOFException) {
                    ex = ErrorEntity(-1001, "网络已断开，请检查设置")
                }
            }
            is ErrorEntity -> {
                // An ErrorEntity that is itself the thrown value is returned unchanged.
                ex = e
            }

        }
        return ex
    }

    fun getLessonStatus(lessons: Lessons): HomeClassStatus {
        return resolveStatus(lessons.type, lessons.data.status, lessons.opened, lessons.data.voluntaryReplay)
    }

    fun getClassStatus(respond: HomeClassClassRespond): HomeClassStatus {
        return resolveStatus(respond.type, respond.data.status, respond.opened, respond.data.voluntaryReplay)
    }

    fun resolveStatus(type: String, status: Int, opened: Boolean, voluntaryReplay: Int?): HomeClassStatus {
        // Only the exact string "live" is treated as live. Any other type, including an unknown
        // one, is resolved by the opened flag alone.
        return if ("live" == type) {
            resolveLiveStatus(status, voluntaryReplay)
        } else {
            resolveVodStatus(opened)
        }
    }

    fun getLiveStatus(liveInfo: LiveRespond): HomeClassStatus {
        return resolveLiveStatus(liveInfo.status, liveInfo.voluntaryReplay)
    }

    fun resolveLiveStatus(status: Int, voluntaryReplay: Int?): HomeClassStatus {
        return when (status) {
            1 -> {
                HomeClassStatus.BeforeLive
            }
            2 -> {
                HomeClassStatus.Living
            }
            3 -> {
                HomeClassStatus.AfterLive
            }
            4 -> {
                // Status 4 with voluntaryReplay equal to 1 is LiveBack. A null or any other value
                // gives VodBack.
                if (1 == voluntaryReplay) {
                    HomeClassStatus.LiveBack
                } else {
                    HomeClassStatus.VodBack
                }
            }
            else -> {
                // Unknown status codes, including 0 and negative numbers, are treated the same as
                // 3.
                HomeClassStatus.AfterLive
            }
        }

    }

    /**
     * status and voluntaryReplay are ignored here, so a non-live lesson is either VodIng or
     * BeforeVod.
     */
    fun resolveVodStatus(opened: Boolean): HomeClassStatus {
        return if (opened) {
            HomeClassStatus.VodIng
        } else {
            HomeClassStatus.BeforeVod
        }
    }

    fun isLiveLesson(lesson: Lessons): Boolean {
        return "live" == lesson.type
    }

    fun isLiveLesson(lesson: HomeClassClassRespond): Boolean {
        return "live" == lesson.type
    }

    fun isLiveType(type: String?): Boolean {
        return "live" == type
    }

    fun getTextLineHeight(textView: TextView): Float {
        val paint = textView.paint
        val fontMetrics = paint.fontMetrics
        // Uses top and bottom when font padding is included, otherwise ascent and descent. abs()
        // is needed because top and ascent are negative in Android font metrics.
        return if (textView.includeFontPadding) {
            abs(fontMetrics.top) + abs(fontMetrics.bottom)
        } else {
            abs(fontMetrics.ascent) + abs(fontMetrics.descent)
        }
    }

    /**
     * 找到对应的清晰度索引
     */
    fun findVodTrackIndex(definition: String?, list: List<TrackInfo>?): Int {
        // Returns -1 when there are no tracks, and also when no VOD track matches any of the
        // definitions tried below.
        if (list.isNullOrEmpty()) {
            return -1
        }

        val defaultDefinition = "SD"
        // A null or blank definition is treated as a request for "SD".
        val realDefinition = if (definition.isNullOrBlank()) {
            defaultDefinition
        } else {
            definition
        }
        val existQualities = list.filter { it.type == TrackInfo.Type.TYPE_VOD }
        var curIndex = -1
        // The loop does not stop at the first match, so if several VOD tracks share the requested
        // definition, the last one's index wins.
        existQualities.forEach {
            if (it.vodDefinition == realDefinition) {
                curIndex = it.index
            }
        }
        // When nothing matches, "SD", "LD" and "FD" are tried in that order, and the index of the
        // first track with that definition is returned.
        if (curIndex == -1) {
            val list = listOf("SD", "LD", "FD")
            list.forEach {
                existQualities.forEach { trackInfo ->
                    if (it == trackInfo.vodDefinition) {
                        return trackInfo.index
                    }
                }
            }
        }
        return curIndex
    }

    fun hasSpCookie(): Boolean {
        val spCookie = RetrofitClient.spCookie
        val hasCookie = spCookie.getAllCookies()
        // True only when the cookie store returns a list that is both non-null and non-empty.
        return !(hasCookie.isNullOrEmpty())
    }

    fun isValidRange(range: Int, max: Int): Boolean {
        // True when range is at least 10, range + 10 does not exceed max, and max is not negative.
        // For example, range 10 with max 20 is valid, while range 10 with max 19 is not.
        return !(max < 0 || range < 0 || range < 10 || range + 10 > max)
    }
}
