/*
 * Uploads learning progress for lessons, videos and lives, writes it into the matching locally
 * stored download records, and can refresh the home last-learn cache. Callers either report once,
 * through updateLearnProgress or the report functions, or start a shared Timer that samples a
 * ValueProvider and feeds the same path. Each path caps the maximum progress at the item's
 * duration. It then sends the progress through LessonApi with a ProgressObserver that emits a
 * LessonEvent on completion. Finally it updates the local Lesson or Live row found by id.
 */
package com.syritra.qukeduo.basebusiness.unit.utils

import android.util.Log
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.basebusiness.module.utils.ValueProvider
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.log.core.Logger
import org.litepal.LitePal
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

object ProgressReporter {

    private var TAG = "tagLph"
    /**
     * Single shared timer, so only one periodic report runs at a time; starting a new one cancels
     * the old one.
     */
    private var timer: Timer? = null

    /**
     * Timer job that reads the current progress each time it fires, on the Timer's own thread, and
     * reports it with the arguments captured when it was scheduled.
     */
    class ProgressTask(
        private val pgsGetter: ValueProvider<Int>,
        private val termInfo: TermInfoRespond?,
        private val learn: Any?,
        private val cache: Boolean,
        private val asLesson: Boolean
    ) : TimerTask() {

        override fun run() {
            updateLearnProgress(pgsGetter.get(), termInfo, learn, cache, asLesson)
        }
    }

    fun startPeriodicReport(
        termInfo: TermInfoRespond?, learn: Any?, pgsGetter: ValueProvider<Int>,
        cache: Boolean = true, asLesson: Boolean = false
    ) {
        // A cancelled java.util.Timer cannot take new tasks, so the old one is cancelled and
        // dropped, and a fresh Timer is created below.
        stopPeriodicReport()
        if (timer == null) {
            timer = Timer()
        }
        // The first report runs after 5 seconds, then every 30 seconds with a fixed delay until
        // stopPeriodicReport.
        timer?.schedule(
            ProgressTask(pgsGetter, termInfo, learn, cache, asLesson),
            5 * 1000,
            30 * 1000
        )
    }

    fun stopPeriodicReport() {
        timer?.cancel()
        timer = null
    }

    /**
     * @param asLesson 为true时直播进度按lesson保存，否则按直播保存
     */
    fun updateLearnProgress(
        learnProgress: Int, termInfo: TermInfoRespond?, learn: Any?, cache: Boolean = true, asLesson: Boolean = false
    ) {
        // Nothing is sent when the term or the item is missing, or when progress is zero or
        // negative; apart from the log line these cases are silent.
        if (termInfo == null) return
        if (learn == null) return
        if (learnProgress <= 0) {
            Log.i(TAG, "进度异常")
            return
        }
        Log.i(TAG, "updateLearnProgress time:$learnProgress")
        // Dispatches on the runtime type; an object of any other type is ignored.
        when (learn) {
            is Lessons -> {
                updateLessonProgress(learnProgress, termInfo, learn, cache)
            }
            is VideoRespond -> {
                updateVideoProgress(learnProgress, termInfo, learn, cache)
            }
            is LiveRespond -> {
                updateLiveProgress(learnProgress, termInfo, learn, cache, asLesson)
            }
        }
    }

    /**
     * Returns the capped maximum progress whether or not anything was uploaded.
     */
    private fun updateLessonProgress(
        learnProgress: Int, termInfo: TermInfoRespond?, lessons: Lessons, cache: Boolean
    ): Int {
        val duration = lessons.data.duration
        val lessonId = lessons.data.lessonId
        val liveId = lessons.data.liveId
        var maxProgress = max(lessons.maxLearnProgress, learnProgress)
        // The cap applies only when a duration is known. For example, a stored maximum of 120, a
        // current progress of 90 and a duration of 100 give 100; with a duration of 0 the value
        // stays 120.
        if (1 <= duration && maxProgress > duration) {
            maxProgress = duration
        }
        // Video lessons report under lessonId with type 1. Live lessons report under liveId with
        // type 2, but only when data.status is 4. In other cases nothing is uploaded or saved, but
        // the item can still be cached.
        if (lessons.type == LessonType.Video.type) {
            LessonApi.updateLearnProgress(
                lessonId, 1, learnProgress, maxProgress
            ).subscribe(ProgressObserver(lessonId, learnProgress, maxProgress))
            saveLessonProgress(lessonId, learnProgress, maxProgress)
        } else if (lessons.type == LessonType.Live.type && (4 == lessons.data.status)) {
            LessonApi.updateLearnProgress(
                liveId, 2, learnProgress, maxProgress
            ).subscribe(ProgressObserver(liveId, learnProgress, maxProgress))
            saveLiveProgress(liveId, learnProgress, maxProgress)
        }

        // Writes the new values back into the caller's object before caching it, so later reports
        // on the same object start from the new maximum; with cache false the object keeps its old
        // maximum.
        if (cache) {
            Logger.info("currentProgress = $learnProgress, maxProgress = $maxProgress")
            lessons.learnProgress = learnProgress
            lessons.maxLearnProgress = maxProgress
            HomeClassLastLearnCache.getInstance().cacheLastLearn(termInfo, lessons)
        }
        return maxProgress
    }

    private fun updateVideoProgress(
        learnProgress: Int, termInfo: TermInfoRespond?, video: VideoRespond, cache: Boolean
    ): Int {
        // A missing duration, id or maximum falls back to 0, an empty id and 0; a null id is
        // therefore sent as an empty string.
        val duration = video.duration ?: 0
        val lessonId = video.lessonId ?: ""
        var maxProgress = max(video.maxLearnProgress ?: 0, learnProgress)
        if (1 <= duration && maxProgress > duration) {
            maxProgress = duration
        }
        LessonApi.updateLearnProgress(
            lessonId, 1, learnProgress, maxProgress
        ).subscribe(ProgressObserver(lessonId, learnProgress, maxProgress))
        saveLessonProgress(lessonId, learnProgress, maxProgress)

        if (cache) {
            Logger.info("currentProgress = $learnProgress, maxProgress = $maxProgress")
            video.learnProgress = learnProgress
            video.maxLearnProgress = maxProgress
            HomeClassLastLearnCache.getInstance().cacheLastLearn(termInfo, video)
        }
        return maxProgress
    }

    private fun updateLiveProgress(
        learnProgress: Int, termInfo: TermInfoRespond?, live: LiveRespond,
        cache: Boolean, asLesson: Boolean
    ): Int {
        Log.i(TAG, "updateLearnPgsForLive")
        val duration = live.duration
        val liveId = live.liveId
        var maxProgress = max(live.maxLearnProgress, learnProgress)
        if (1 <= duration && maxProgress > duration) {
            maxProgress = duration
        }
        // Lives always upload with type 2; asLesson only decides which local table is written.
        LessonApi.updateLearnProgress(
            liveId, 2, learnProgress, maxProgress
        ).subscribe(ProgressObserver(liveId, learnProgress, maxProgress))

        //直播转成lesson的直播回放和录播进度
        if (asLesson) {
            saveLessonProgress(liveId, learnProgress, maxProgress)
        } else {
            saveLiveProgress(liveId, learnProgress, maxProgress)
        }

        if (cache) {
            Logger.info("currentProgress = $learnProgress, maxProgress = $maxProgress")
            live.learnProgress = learnProgress
            live.maxLearnProgress = maxProgress
            HomeClassLastLearnCache.getInstance().cacheLastLearn(termInfo, live)
        }
        return maxProgress
    }

    /**
     * Does nothing when no downloaded record matches the id; progress values are widened to Long
     * for the download layer.
     */
    private fun saveLessonProgress(lessonId: String, learnProgress: Int, maxProgress: Int) {
        findLesson(lessonId)?.let {
            DownloadTaskFactory.updateLessonProgress(it, learnProgress.toLong(), maxProgress.toLong())
        }

    }

    private fun saveLiveProgress(liveId: String, learnProgress: Int, maxProgress: Int) {
        findLive(liveId)?.let {
            DownloadTaskFactory.updateLiveProgress(it, learnProgress.toLong(), maxProgress.toLong())
        }
    }

    private fun findLesson(lessonId: String?): Lesson? {
        if (lessonId == null) return null
        // Takes the first matching row; any further rows with the same id are left unchanged.
        return LitePal.where("lessonId = ?", lessonId).find(Lesson::class.java).firstOrNull()
    }

    private fun findLive(liveId: String?): Live? {
        if (liveId == null) return null
        return LitePal.where("liveId = ?", liveId).find(Live::class.java).firstOrNull()
    }

    /**
     * 上报lesson进度并保存到本地
     * @param duration lesson的总时长，用于限制最大进度
     */
    fun reportLessonProgress(
        lessonId: String, duration: Int, learnProgress: Int, maxLearnProgress: Int
    ): Int {
        // Same cap as the private updaters: for example, max(50, 80) = 80 with a duration of 60
        // gives 60.
        val maxProgress = kotlin.math.max(maxLearnProgress, learnProgress).let {
            if (1 <= duration && it > duration) {
                duration
            } else {
                it
            }
        }
        LessonApi.updateLearnProgress(
            lessonId, 1, learnProgress, maxProgress
        ).subscribe(ProgressObserver(lessonId, learnProgress, maxProgress))
        saveLessonProgress(lessonId, learnProgress, maxProgress)
        return maxProgress
    }

    /**
     * 上报直播进度并保存到本地
     */
    fun reportLiveProgress(
        liveId: String, duration: Int, learnProgress: Int, maxLearnProgress: Int
    ): Int {
        // Uploads under the live id with type 2 and writes the local Live row; returns the capped
        // maximum.
        val maxProgress = kotlin.math.max(maxLearnProgress, learnProgress).let {
            if (1 <= duration && it > duration) {
                duration
            } else {
                it
            }
        }
        LessonApi.updateLearnProgress(
            liveId, 2, learnProgress, maxProgress
        ).subscribe(ProgressObserver(liveId, learnProgress, maxProgress))
        saveLiveProgress(liveId, learnProgress, maxProgress)
        return maxProgress
    }

    /**
     * 直播的录播和回放 转化成lesson去过进度
     */
    fun reportLiveLessonProgress(
        liveId: String, duration: Int, learnProgress: Int, maxLearnProgress: Int
    ): Int {
        val maxProgress = kotlin.math.max(maxLearnProgress, learnProgress).let {
            if (1 <= duration && it > duration) {
                duration
            } else {
                it
            }
        }
        // Uploads as a live with type 2, but writes the local Lesson row keyed by the live id.
        LessonApi.updateLearnProgress(
            liveId, 2, learnProgress, maxProgress
        ).subscribe(ProgressObserver(liveId, learnProgress, maxProgress))
        saveLessonProgress(liveId, learnProgress, maxProgress)
        return maxProgress
    }

}
