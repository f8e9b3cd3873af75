/*
 * Checks three lesson rules without a server or any screens. LessonUtils.resolveStatus turns
 * lesson type, server status, a flag and an optional fourth value into a HomeClassStatus.
 * formatLearnProgress turns watched and total units into the progress label.
 * HomeClassCache.buildItems orders the tab's rows for a day. Robolectric supplies the Android
 * classes these touch.
 */
package com.syritra.qkd.biz.mylesson

import com.google.gson.Gson
import com.syritra.qkd.biz.mylesson.bean.HomeClassClassTitleRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseTitleRespond
import com.syritra.qkd.biz.mylesson.home.cache.HomeClassCache
import com.syritra.qukeduo.basebusiness.calendar.CalendarDate
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.HomeClassStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonRulesTest {

    /** The status that picks the player: live by the server's status, a video lesson by whether it has opened. */
    @Test fun lessonStatusDecidesThePlayer() {
        // For a live lesson, statuses 1 to 4 map in turn to before, during, after and replay.
        assertEquals(HomeClassStatus.BeforeLive, LessonUtils.resolveStatus("live", 1, true, 1))
        assertEquals(HomeClassStatus.Living, LessonUtils.resolveStatus("live", 2, false, null))
        assertEquals(HomeClassStatus.AfterLive, LessonUtils.resolveStatus("live", 3, true, 1))
        assertEquals(HomeClassStatus.LiveBack, LessonUtils.resolveStatus("live", 4, true, 1))
        // At status 4, a null fourth value gives VodBack where 1 gave LiveBack.
        assertEquals(HomeClassStatus.VodBack, LessonUtils.resolveStatus("live", 4, true, null))
        // A video lesson goes by the flag instead: status 4 with true is VodIng, and status 2 with
        // false is BeforeVod.
        assertEquals(HomeClassStatus.VodIng, LessonUtils.resolveStatus("video", 4, true, 1))
        assertEquals(HomeClassStatus.BeforeVod, LessonUtils.resolveStatus("video", 2, false, 1))
    }

    @Test fun learnProgressCountsTheLastTenUnitsAsFinished() {
        assertEquals("已学45%", LessonUtils.formatLearnProgress(45, 100))
        // 91 of 100 is within the last ten units, so the label reads finished rather than 91%.
        assertEquals("已看完", LessonUtils.formatLearnProgress(91, 100))
        // 1 of 200 is 0.5%, and like 0 of 100 it yields an empty label.
        assertEquals("", LessonUtils.formatLearnProgress(1, 200))
        assertEquals("", LessonUtils.formatLearnProgress(0, 100))
    }

    /** The tab's list: the day's classes under their count, then the courses; a day without classes gets the no-class row. */
    @Test fun theTabListPutsTheDaysClassesBeforeTheCourses() {
        val day = CalendarDate(2024, 5, 3)
        val cache = HomeClassCache()
        val course = Gson().fromJson("{\"title\":\"c\"}", HomeClassCourseRespond::class.java)
        cache.setCourseList(listOf(course))
        // With no class data put for the day, the first item is a plain Integer standing for the
        // no-class row.
        assertEquals(listOf(Integer::class.java, HomeClassCourseTitleRespond::class.java, HomeClassCourseRespond::class.java),
            cache.buildItems(day).map { it.javaClass })
        // That no-class row carries the value 4.
        assertEquals(4, cache.buildItems(day)[0])
        // The wrap's count is 5 while its list holds one class, and the title row must show 5.
        cache.putClassWrap(day, Gson().fromJson("{\"count\":5,\"list\":[{\"type\":\"video\"}]}", HomeClassClassRepWrap::class.java))
        val items = cache.buildItems(day)
        assertEquals(listOf(HomeClassClassTitleRespond::class.java, HomeClassClassRespond::class.java,
            HomeClassCourseTitleRespond::class.java, HomeClassCourseRespond::class.java), items.map { it.javaClass })
        assertEquals(5, (items[0] as HomeClassClassTitleRespond).classCount)
    }
}
