/*
 * Caches the home screen's class lists per date, one course list shared across dates, and a load
 * flag per month, then flattens them into one mixed list of rows. The needLoad methods report what
 * is missing, and the set methods fill it. packageListData reads the cached lists and builds the
 * rows. clearListCache drops one date and the course list, while clearCaches drops everything.
 */
package syritra.qukeduo.app.unit.myclass.home.cache

import android.util.LruCache

import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRepWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassTitleRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseTitleRespond

class HomeClassDataManager {

    /**
     * Months with no entry count as needing a load, because needLoadScheme falls back to true.
     */
    private val classSchemeStatus: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Holds at most 20 dates and evicts the least recently used one. After a date is evicted,
     * needLoadClass reports true for it again.
     */
    private val classCaches = LruCache<Calendar, HomeClassClassRepWrap>(20)
    /**
     * One title object is reused for every packaged list, so setting classCount also changes the
     * title row in lists returned earlier.
     */
    private val classTitle = HomeClassClassTitleRespond(0)
    private val courseTitle = HomeClassCourseTitleRespond()
    private var courseDatas: List<HomeClassCourseRespond>? = null


    fun clearCaches() {
        classSchemeStatus.clear()
        classCaches.evictAll()
        courseDatas = null
    }

    /**
     * The course list is dropped too, even though it does not belong to any date, so
     * needLoadCourse becomes true after this.
     */
    fun clearListCache(calendar: Calendar) {
        courseDatas = null
        classCaches.remove(calendar)
    }

    fun getClassDatas(calendar: Calendar)
            : List<HomeClassClassRespond>? = classCaches[calendar]?.list

    fun needLoadClass(calendar: Calendar): Boolean = classCaches[calendar] == null

    fun needLoadCourse(): Boolean {
        return courseDatas == null
    }

    fun needLoadScheme(month: Int): Boolean {
        return classSchemeStatus[month] ?: true
    }

    /**
     * Rows come in this order: class title, classes, course title, courses. A null list and an
     * empty list are treated the same. For example, 2 classes and 3 courses give 7 items, and if
     * both lists are empty the result is empty.
     */
    fun packageListData(calendar: Calendar): MutableList<Any> {
        val resultList = mutableListOf<Any>()
        val classList = getClassDatas(calendar)
        val courseList = courseDatas
        val isClassNull = classList == null || classList.isEmpty()
        val isCourseNull = courseList == null || courseList.isEmpty()
        if (isClassNull && isCourseNull) {
            return resultList
        }

        when {
            isClassNull -> {
                // Only the course-only layout puts the Int 4 ahead of the course title.
                resultList.add(4)
                resultList.add(courseTitle)
                resultList.addAll(courseDatas!!)
            }
            isCourseNull -> {
                // The count comes from the cached wrapper, not from the list size. The !! holds
                // because the same entry was just read as non-empty.
                classTitle.classCount = classCaches[calendar]!!.count
                resultList.add(classTitle)
                resultList.addAll(classList!!)
            }
            else -> {
                classTitle.classCount = classCaches[calendar]!!.count
                resultList.add(classTitle)
                resultList.addAll(classList!!)
                resultList.add(courseTitle)
                resultList.addAll(courseDatas!!)
            }
        }

        return resultList
    }

    fun setClassData(calendar: Calendar, classRespond: HomeClassClassRepWrap) {
        classCaches.put(calendar, classRespond)
    }

    fun setCourseData(courseRespond: List<HomeClassCourseRespond>) {
        courseDatas = courseRespond
    }

    fun setSchemeStatus(month: Int, status: Boolean) {
        classSchemeStatus[month] = status
    }


}
