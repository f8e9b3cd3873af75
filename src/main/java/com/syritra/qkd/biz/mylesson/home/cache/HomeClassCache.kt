/*
 * Caches the data behind a home lesson list: per-date class results in a 20-entry LRU, one course
 * list shared across dates, and expand flags per position. Callers check isNotCached or
 * isCourseNull, store fetched data with putClassWrap or setCourseList, then call buildItems to
 * flatten both into one list with title rows. removeCalendar drops one date plus the courses so
 * both get fetched again; clearCache empties all three stores.
 */
package com.syritra.qkd.biz.mylesson.home.cache

import android.util.LruCache

import com.syritra.qkd.biz.mylesson.bean.HomeClassClassTitleRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseTitleRespond
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.bean.HomeClassClassRespond

class HomeClassCache {
    /**
     * 服务器动态变化的，只能保活20个日期的数据
     */
    private val wrapCache = LruCache<CalendarDate, HomeClassClassRepWrap>(20)

    /**
     * One title instance each, reused by every buildItems result; classCount is overwritten on
     * each build.
     */
    private val classTitle = HomeClassClassTitleRespond(0)
    private val courseTitle = HomeClassCourseTitleRespond()

    /**
     * 缓存全部课程、Item展开状态
     */
    private var courseList: List<HomeClassCourseRespond>? = null
    /**
     * Keyed by list position; entries survive removeCalendar and are only dropped by clearCache.
     */
    private val expandStates = mutableMapOf<Int, Boolean>()

    fun clearCache() {
        expandStates.clear()
        wrapCache.evictAll()
        courseList = null
    }

    /*--------------Expand--------------*/
    fun isExpanded(position: Int) = expandStates[position] ?: true

    fun setExpanded(position: Int, expanded: Boolean) {
        expandStates[position] = expanded
    }

    /*--------------Class--------------*/
    fun isNotCached(calendar: CalendarDate): Boolean {
        return wrapCache[calendar] == null
    }

    fun getClassList(calendar: CalendarDate): List<HomeClassClassRespond>? {
        return wrapCache[calendar]?.list
    }

    fun putClassWrap(calendar: CalendarDate, classRespond: HomeClassClassRepWrap) {
        wrapCache.put(calendar, classRespond)
    }

    /*--------------Course--------------*/
    fun isCourseNull(): Boolean {
        return courseList == null
    }

    fun setCourseList(courseRespond: List<HomeClassCourseRespond>) {
        this.courseList = courseRespond
    }

    /**
     * 清除课程列表及该日期的课堂缓存
     */
    fun removeCalendar(calendar: CalendarDate) {
        courseList = null
        wrapCache.remove(calendar)
    }

    /**
     * 将缓存数据合并为一个数组
     */
    fun buildItems(calendar: CalendarDate): List<Any> {
        val items = mutableListOf<Any>()
        val classList = getClassList(calendar)
        val courses = courseList
        // Classes always come before courses, each group led by its title; with neither present
        // the list is empty.
        if (classList.isNullOrEmpty() && courses.isNullOrEmpty()) {
            return items
        } else if (classList.isNullOrEmpty()) {
            items.add(4)
            items.add(courseTitle)
            items.addAll(courseList!!)
        } else if (courses.isNullOrEmpty()) {
            // The count comes from the wrap, not from classList.size.
            classTitle.classCount = wrapCache[calendar].count
            items.add(classTitle)
            items.addAll(classList)
        } else {
            classTitle.classCount = wrapCache[calendar].count
            items.add(classTitle)
            items.addAll(classList)
            items.add(courseTitle)
            items.addAll(courseList!!)
        }

        return items
    }
}
