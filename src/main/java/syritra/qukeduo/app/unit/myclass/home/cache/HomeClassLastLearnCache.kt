/*
 * A single process-wide holder for the last learned item: a lesson, video or live item, together
 * with its term info. setCache keeps a new item only when its resolved status is BackVod or
 * BackLive. It then clears the old data and stores copies that are separate from the caller's
 * objects. noCache tells callers whether anything usable is held.
 */
package syritra.qukeduo.app.unit.myclass.home.cache

import android.util.Log

import i.g.a.a.f_2

import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassStatus
import syritra.qukeduo.app.unit.player.LiveRespond
import syritra.qukeduo.app.unit.player.VideoRespond
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons

import app.learn.progress.HomeClassHelper

class HomeClassLastLearnCache {
    companion object {

        /**
         * The getter creates the instance on first read. Because get() reads it inside a lock on
         * the companion, concurrent callers share one instance.
         */
        private var instance: HomeClassLastLearnCache? = null

        get() = field ?: HomeClassLastLearnCache().apply { field = this }

        fun get(): HomeClassLastLearnCache {
            synchronized(this) {
                return instance!!
            }
        }

    }

    var lessons: Lessons? = null


    var videoRespond: VideoRespond? = null

    var liveRespond: LiveRespond? = null

    var termInfo: TermInfoRespond? = null

    /**
     * Resets lessons, termInfo, videoRespond and liveRespond.
     */
    fun clearn() {
        if (lessons != null) {
            lessons = null
        }
        videoRespond = null
        liveRespond = null
        if (termInfo != null) {
            termInfo = null
        }
    }

    /**
     * Term info alone is not enough. The cache counts as empty unless one of the three items is
     * also set.
     */
    fun noCache(): Boolean {
        return (lessons == null && videoRespond == null && liveRespond == null)
                || termInfo == null
    }

    fun setCache(termInfoRespond: TermInfoRespond?, lessonsData: Any?) {
        Log.i("HomeClassLastLearnCache", "termInfoRespond=$termInfoRespond")
        Log.i("HomeClassLastLearnCache", "lessonsData=$lessonsData")
        // If either argument is null, the previously cached data is kept as it is.
        if (lessonsData == null || termInfoRespond == null) {
            return
        }
        // A live item resolves from its own status field, while a video item always resolves with
        // the same fixed arguments. Any other type is treated as Living, which fails the check
        // below.
        val status: HomeClassStatus =
                when (lessonsData) {
                    is Lessons -> HomeClassHelper.resolveStatus(lessonsData)
                    is LiveRespond -> HomeClassHelper.resolveStatus("live", lessonsData.status, false)
                    is VideoRespond -> HomeClassHelper.resolveStatus("video", 0, true)
                    else -> HomeClassStatus.Living
                }

        // Other statuses return before anything is cleared, so the old cache survives.
        if (status != HomeClassStatus.BackVod
                && status != HomeClassStatus.BackLive) {
            return
        }

        // Clearing first means only one of the three item fields is set after a successful call.
        clearn()

        // Deep copies through a JSON round trip
        if (lessonsData is Lessons) {
            lessons = f_2.a(f_2.a(lessonsData), Lessons::class.java)
        } else if (lessonsData is LiveRespond) {
            liveRespond = f_2.a(f_2.a(lessonsData), LiveRespond::class.java)
        } else if (lessonsData is VideoRespond) {
            videoRespond = f_2.a(f_2.a(lessonsData), VideoRespond::class.java)
        }

        // The copy uses the runtime class of the term info, so a subclass instance comes back as
        // that subclass.
        termInfo = f_2.a(f_2.a(termInfoRespond), termInfoRespond.javaClass)
    }
}
