/*
 * Keeps a single in-memory record of the last watched lesson together with its class term
 * information. Callers get the shared object through getInstance() and then call cacheLastLearn
 * with a term and one lesson object, which may be a Lessons, LiveRespond or VideoRespond. It uses
 * LessonUtils to work out the lesson's HomeClassStatus and keeps only lessons that can be replayed
 * or watched now. At most one of lessons, live and video holds a value at any time, and termInfo
 * is set together with it.
 */
package com.syritra.qukeduo.basebusiness.unit.utils

import android.util.Log
import com.syritra.qukeduo.bean.HomeClassStatus
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import syritra.qukeduo.app.a.JsonHelper

/**
 *Desc 内存缓存上次学习记录课程信息
 */

class HomeClassLastLearnCache {
    /**
     * 录播课
     */
    var video: VideoRespond? = null
        /**
         * The setters of these four fields are private, so they change only through clear() and
         * cacheLastLearn().
         */
        private set

    /**
     * 直播课
     */
    var live: LiveRespond? = null
        private set

    /**
     * 套系节课
     */
    var lessons: Lessons? = null
        private set

    /**
     * 班课
     */
    var termInfo: TermInfoRespond? = null
        private set

    private constructor()

    companion object {

        // Created lazily on the first getInstance() call and kept for the rest of the process.
        private var instance: HomeClassLastLearnCache? = null

        private fun getOrCreateInstance(): HomeClassLastLearnCache? {
            if (instance == null) {
                instance = HomeClassLastLearnCache()
            }
            return instance
        }

        // The call is synchronized on the companion, and the private helper always assigns
        // instance before it returns, so the `!!` here does not throw.
        @Synchronized
        fun getInstance(): HomeClassLastLearnCache {
            return getOrCreateInstance()!!
        }
    }


    fun isEmpty(): Boolean {
        // Returns true when none of the three lesson fields is set, or when termInfo is null even
        // if a lesson field is set.
        return (lessons == null && video == null && live == null) || termInfo == null
    }

    fun clear() {
        if (lessons != null) {
            lessons = null
        }
        if (termInfo != null) {
            termInfo = null
        }
        if (video != null) {
            video = null
        }
        if (live != null) {
            live = null
        }
    }

    fun cacheLastLearn(termInfoRespond: TermInfoRespond?, lessonsData: Any?) {
        Log.i("HomeClassLastLearnCache", "termInfoRespond=" + termInfoRespond)
        Log.i("HomeClassLastLearnCache", "lessonsData=" + lessonsData)

        if (lessonsData == null || termInfoRespond == null) {
            return
        }

        // status starts as Living, so any other type of lessonsData leaves it unchanged and is
        // dropped by the check below.
        val isLesson = lessonsData is Lessons
        var status = HomeClassStatus.Living
        if (isLesson) {
            status = LessonUtils.getLessonStatus(lessonsData as Lessons)
        } else if (lessonsData is LiveRespond) {
            status = LessonUtils.resolveStatus(
                "live",
                lessonsData.status,
                false,
                lessonsData.voluntaryReplay
            )
        } else if (lessonsData is VideoRespond) {
            status = LessonUtils.resolveStatus(
                "video", 0,
                true, null
            )
        }

        // Only VodIng, LiveBack and VodBack are stored. A VideoRespond always resolves to VodIng.
        // A LiveRespond is kept only when its status is 4.
        if (status != HomeClassStatus.VodIng && status != HomeClassStatus.LiveBack && status != HomeClassStatus.VodBack) {
            return
        }

        // clear() runs only after the status check passes, so rejected input leaves the earlier
        // record in place.
        clear()

        if (isLesson) {
            // The field receives what JsonHelper rebuilds from the object's JSON, not the
            // reference the caller passed in.
            lessons = JsonHelper.fromJson(JsonHelper.toJson(lessonsData), Lessons::class.java)
        } else if (lessonsData is LiveRespond) {
            live = JsonHelper.fromJson(JsonHelper.toJson(lessonsData), LiveRespond::class.java)
        } else if (lessonsData is VideoRespond) {
            video = JsonHelper.fromJson(JsonHelper.toJson(lessonsData), VideoRespond::class.java)
        }
        // The runtime class of termInfoRespond is used for parsing, so a subclass type is kept.
        termInfo = JsonHelper.fromJson(
            JsonHelper.toJson(termInfoRespond),
            termInfoRespond.javaClass
        )
    }
}
