/*
 * Wraps one video download and keeps its database record and UI callbacks in step with it. init
 * must run after the source fields are set: it picks a CcDownloader, AliDownloader or
 * PlaybackDownloadTask by type and copies that downloader's id into tag. The private
 * downloadListener gets the downloader's events. It finds the matching Lesson or Live row by tag,
 * updates it through LitePal, and then fires the matching on* lambda. retryDownload and pause
 * start and stop the downloader together with a per-second speed task on a Timer that all tasks
 * share. stopTimer and isTimerStopped let startTimer run again only after the previous task is
 * cancelled.
 */
package com.syritra.qukeduo.downloader.task2

import android.content.ContentValues
import android.text.TextUtils
import com.syritra.qukeduo.core.util.FileSizeUtil
import com.syritra.qukeduo.downloader.callback.DownloadListener
import com.syritra.qukeduo.downloader.callback.DownloadExecutor
import com.syritra.qukeduo.downloader.callback.TaskStateListener
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.downloader.task3.AliDownloader
import com.syritra.qukeduo.downloader.task3.CcDownloader
import com.syritra.qukeduo.downloader.task3.PlaybackDownloadTask
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.UpdateEvent
import java.net.SocketTimeoutException
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import org.litepal.LitePal

class DownloadTask {

    /**
     * Set by init and compared against DownloadType values. If it is null or matches no branch,
     * downloader stays null and retryDownload, pause and updateCcBean do nothing.
     */
    var type: Int? = null
    /**
     * Byte totals written by the listener on start, progress and failure. onSuccess stores
     * totalSize as the record's currentSize.
     */
    var totalSize: Long = 0
    var currentSize: Long = 0
    /**
     * Baseline for the speed tick. Each tick replaces it with the latest fileSize, so the
     * difference is the bytes gained in roughly one second.
     */
    private var previousSize: Long = 0
    /**
     * Written on the Timer thread for file-based downloads and by onProgress for HT. Read by the
     * next tick.
     */
    private var fileSize: Long = 0
    private val speedFormat = DecimalFormat("#.00")
    private var timerTask: TimerTask? = null
    /**
     * One Timer is shared by all tasks. Its ticks run on the Timer's own thread, so onSpeed is
     * called off the caller's thread.
     */
    private val timer = sharedTimer

    private companion object {
        private val sharedTimer = Timer(true)
    }
    /**
     * Only init assigns it. resetCallbacks leaves it in place.
     */
    var listener: TaskStateListener? = null
        private set

    /**
     * Each callback starts as a no-op, so a caller may set only the events it needs.
     * resetCallbacks puts the no-ops back.
     */
    var onDownloading = { _: DownloadTask -> }

    var onFinished = { _: DownloadTask -> }

    var onErrorDetail = { _: DownloadTask, _: Exception -> }

    var onProgress = { _: DownloadTask, _: Long, _: Long -> }

    var onSpeed = { _: DownloadTask, _: String -> }

    var onError = { _: DownloadTask, _: Exception -> }

    var onZipStart = { _: DownloadTask -> }

    var onZipFinish = { _: DownloadTask -> }

    var onZipError = { _: DownloadTask, _: String -> }

    var url: String? = null

    var autoResume: Boolean? = null
    var sourceId: String? = null
    var token: String? = null
    var tag: String? = null

    private var downloader: DownloadExecutor? = null

    var fileName: String? = null

    var ccVid: String? = null

    var ccBean: CCDownloadBean? = null

    /**
     * fileName, ccVid, ccBean, url, autoResume, token and sourceId are read here, when the
     * downloader is built. They must be assigned before this call, because later changes do not
     * reach an existing downloader.
     */
    fun init(type: Int?, listener: TaskStateListener?) {
        this.listener = listener
        this.type = type
        when (type) {
            DownloadType.CC.type -> {
                downloader = CcDownloader(fileName, ccVid, ccBean)
                // tag is the key every listener method uses to find this task's database row, so
                // it must match the stored lessonId, liveId or htCourseId.
                tag = (downloader as CcDownloader).vid
            }

            DownloadType.ALI.type, DownloadType.ALI_PB.type -> {
                downloader = AliDownloader(url, type, autoResume)
                tag = (downloader as AliDownloader).videoId
            }

            DownloadType.HT.type -> {
                downloader = PlaybackDownloadTask(fileName, token, sourceId)
                tag = (downloader as PlaybackDownloadTask).videoId
            }
        }
    }

    /**
     * Every event looks the record up again by tag. It keeps only the first match from
     * getOrNull(0). If nothing matches, the database is not touched, and in onStart onDownloading
     * is not fired either.
     */
    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onStart(type: Int, downloader: DownloadExecutor, size: Long) {
            totalSize = size
            listener?.onStarted(this@DownloadTask)
            Logger.error("开始了 ==》tag = $tag")
            // ALI_PB has no branch here, so such a task gets no database update and no
            // onDownloading call on start, although listener.onStarted still runs.
            if (type == DownloadType.ALI.type) {
                val lessons = DownloadTaskFactory.findUnfinishedLessons()
                lessons?.apply {
                    val mLesson = filter { it.lessonId.equals(tag) }.toMutableList().getOrNull(0)
                    mLesson?.apply {
                        ContentValues().apply {
                            put(Lesson::status.name, DownloadStatus.DownLoading.status)
                            put(Lesson::totalSize.name, size)
                            LitePal.update(Lesson::class.java, this, mLesson.id.toLong())
                        }
                        onDownloading(this@DownloadTask)
                    }
                }
            } else if (type == DownloadType.CC.type) {
                val lives = DownloadTaskFactory.findPendingLives()
                lives?.apply {
                    val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                    mLive?.apply {
                        ContentValues().apply {
                            put(Live::status.name, DownloadStatus.DownLoading.status)
                            put(Live::totalSize.name, size)
                            LitePal.update(Live::class.java, this, mLive.id.toLong())
                        }
                        onDownloading(this@DownloadTask)
                    }
                }
            } else if (type == DownloadType.HT.type) {
                val lives = DownloadTaskFactory.findPendingLives()
                lives?.apply {
                    // HT records are keyed by htCourseId rather than liveId, because init takes
                    // tag from the playback task's videoId.
                    val mLive = filter { it.htCourseId.equals(tag) }.toMutableList().getOrNull(0)
                    mLive?.apply {
                        ContentValues().apply {
                            put(Live::status.name, DownloadStatus.DownLoading.status)
                            put(Live::totalSize.name, size)
                            LitePal.update(Live::class.java, this, mLive.id.toLong())
                        }
                        onDownloading(this@DownloadTask)
                    }
                }
            }
        }

        // listener.onFinished runs before the record is marked complete. onFinished runs last,
        // after the timer is stopped.
        override fun onSuccess(type: Int, downloader: DownloadExecutor, path: String?) {
            listener?.onFinished(this@DownloadTask)
            if (type == DownloadType.ALI.type) {
                val lessons = DownloadTaskFactory.findUnfinishedLessons()
                lessons?.apply {
                    val mLesson = filter { it.lessonId.equals(tag) }.toMutableList().getOrNull(0)
                    mLesson?.apply {
                        ContentValues().apply {
                            put(Lesson::status.name, DownloadStatus.Completed.status)
                            // Completion stores the last known totalSize as currentSize. This
                            // makes the saved progress read as full, for example 52428800 of
                            // 52428800.
                            put(Lesson::currentSize.name, totalSize)
                            put(Lesson::localPath.name, "file:///$path")
                            LitePal.update(Lesson::class.java, this, mLesson.id.toLong())
                        }
                    }
                }
                // Only the ALI and HT branches send UpdateEvent. A finished CC download updates
                // its row without sending one.
                UpdateEvent().send()
            } else if (type == DownloadType.CC.type) {
                val lives = DownloadTaskFactory.findPendingLives()
                lives?.apply {
                    val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                    mLive?.apply {
                        ContentValues().apply {
                            put(Live::status.name, DownloadStatus.Completed.status)
                            put(Live::currentSize.name, totalSize)
                            put(Live::localPath.name, "file:///$path")
                            LitePal.update(Live::class.java, this, mLive.id.toLong())
                        }
                    }
                }
            } else if (type == DownloadType.HT.type) {
                val lives = DownloadTaskFactory.findPendingLives()
                lives?.apply {
                    val mLive = filter { it.htCourseId.equals(tag) }.toMutableList().getOrNull(0)
                    mLive?.apply {
                        ContentValues().apply {
                            put(Live::status.name, DownloadStatus.ZipFinish.status)
                            put(Live::currentSize.name, totalSize)
                            LitePal.update(Live::class.java, this, mLive.id.toLong())
                        }
                    }
                }
                UpdateEvent().send()
            }
            Logger.error("完成了 ==》tag = $tag")
            stopTimer()
            onFinished(this@DownloadTask)
        }

        // size is the byte count reached when the failure happened. It is kept in currentSize and
        // saved as the record's currentSize.
        override fun onFailure(type: Int, downloader: DownloadExecutor, e: Exception, size: Long) {
            currentSize = size
            Logger.error("错误 ==》tag = $tag，$e")
            // A socket timeout is not reported. The downloader is restarted with this same
            // listener. The timer is left running, and startTimer then returns at once because a
            // task is still scheduled.
            if (e is SocketTimeoutException) {
                retryDownload()
            } else {
                listener?.onError(this@DownloadTask, e)
                if (type == DownloadType.ALI.type) {
                    val lessons = DownloadTaskFactory.findUnfinishedLessons()
                    lessons?.apply {
                        val mLesson = filter { it.lessonId.equals(tag) }.toMutableList().getOrNull(0)
                        mLesson?.apply {
                            ContentValues().apply {
                                put(Lesson::status.name, DownloadStatus.Failed.status)
                                put(Lesson::currentSize.name, size)
                                LitePal.update(Lesson::class.java, this, mLesson.id.toLong())
                            }
                        }
                    }
                } else if (type == DownloadType.CC.type) {
                    val lives = DownloadTaskFactory.findPendingLives()
                    lives?.apply {
                        val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                        mLive?.apply {
                            ContentValues().apply {
                                put(Live::status.name, DownloadStatus.Failed.status)
                                put(Live::currentSize.name, size)
                                LitePal.update(Live::class.java, this, mLive.id.toLong())
                            }
                        }
                    }
                } else if (type == DownloadType.HT.type) {
                    val lives = DownloadTaskFactory.findPendingLives()
                    lives?.apply {
                        val mLive = filter { it.htCourseId.equals(tag) }.toMutableList().getOrNull(0)
                        mLive?.apply {
                            ContentValues().apply {
                                put(Live::status.name, DownloadStatus.Failed.status)
                                put(Live::currentSize.name, size)
                                LitePal.update(Live::class.java, this, mLive.id.toLong())
                            }
                        }
                    }
                }
                // stopTimer runs before the error callbacks, so no speed tick follows an error.
                // onError and onErrorDetail both receive the same exception.
                stopTimer()
                onError(this@DownloadTask, e)
                onErrorDetail(this@DownloadTask, e)
            }
        }

        override fun onProgress(type: Int, downloader: DownloadExecutor, size: Long, total: Long) {
            currentSize = size
            totalSize = total
            Logger.info("进度 ==》tag = $tag:progress = $size, total = $total")
            onProgress(this@DownloadTask, size, total)
            // Only CC saves the total on each progress event, so the stored totalSize follows any
            // change the CC downloader reports after start.
            if (type == DownloadType.CC.type) {
                val lives = DownloadTaskFactory.findPendingLives()
                lives?.apply {
                    val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                    mLive?.apply {
                        ContentValues().apply {
                            put(Live::totalSize.name, total)
                            LitePal.update(Live::class.java, this, mLive.id.toLong())
                        }
                    }
                }
            }
            // HT downloads have no local file to poll, so the speed timer reads progress from here
            if (type == DownloadType.HT.type) {
                fileSize = size
            }
        }

        // onReset, onDetach and onMessage match only by liveId and move the row through ZipStart,
        // ZipFinish and ZipError.
        override fun onReset() {
            val lives = DownloadTaskFactory.findPendingLives()
            lives?.apply {
                val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                mLive?.apply {
                    ContentValues().apply {
                        put(Live::status.name, DownloadStatus.ZipStart.status)
                        LitePal.update(Live::class.java, this, mLive.id.toLong())
                    }
                }
            }
            onZipStart(this@DownloadTask)
        }

        override fun onDetach() {
            val lives = DownloadTaskFactory.findPendingLives()
            lives?.apply {
                val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                mLive?.apply {
                    ContentValues().apply {
                        put(Live::status.name, DownloadStatus.ZipFinish.status)
                        LitePal.update(Live::class.java, this, mLive.id.toLong())
                    }
                }
            }
            UpdateEvent().send()
            onZipFinish(this@DownloadTask)
        }

        override fun onMessage(type: Int, message: String) {
            val lives = DownloadTaskFactory.findPendingLives()
            lives?.apply {
                val mLive = filter { it.liveId.equals(tag) }.toMutableList().getOrNull(0)
                mLive?.apply {
                    ContentValues().apply {
                        put(Live::status.name, DownloadStatus.ZipError.status)
                        LitePal.update(Live::class.java, this, mLive.id.toLong())
                    }
                }
            }
            onZipError(this@DownloadTask, message)
        }
    }

    /**
     * Used both by callers and by the timeout path. startTimer returns early when a task is
     * already scheduled, so repeated calls do not stack timer tasks.
     */
    fun retryDownload() {
        downloader?.start(downloadListener)
        startTimer()
    }

    /**
     * Stops the downloader and the speed task. The database status is not changed here.
     */
    fun pause() {
        downloader?.pause()
        stopTimer()
    }

    /**
     * The bean goes to the existing downloader's prepare. The ccBean field keeps its old value.
     */
    fun updateCcBean(ccDownloadBean: CCDownloadBean?) {
        downloader?.prepare(ccDownloadBean)
    }

    /**
     * Clearing the reference is what makes isTimerStopped true again, so the next startTimer can
     * schedule a fresh task.
     */
    fun stopTimer() {
        timerTask?.cancel()
        timerTask = null
    }

    // Reports the download speed once per second from the growth of the downloaded size
    fun startTimer() {
        if (!isTimerStopped()) {
            return
        }
        // Non-HT speed is taken from the growth of the file on disk. A non-empty url means a
        // lesson path; otherwise fileName must be non-null, or the !! throws.
        if (type != DownloadType.HT.type) {
            val path: String
            path = if (!TextUtils.isEmpty(url)) {
                DownloadTaskFactory.getLessonVideoPath(url!!)
            } else {
                DownloadTaskFactory.getLiveVideoPath(fileName!!)
            }
            // The baseline is read before scheduling, so the first tick, one second later,
            // measures only new bytes. For example, 1000000 then 1524288 gives 524288, shown as
            // 512.00Kb/s.
            previousSize = FileSizeUtil.getFileSize(path)
            // purge drops cancelled tasks from the shared timer's queue. Tasks that other
            // DownloadTask instances still have scheduled are not affected.
            timer.purge()
            timerTask = object : TimerTask() {
                override fun run() {
                    fileSize = FileSizeUtil.getFileSize(path)
                    val s = (fileSize - previousSize).toFloat()
                    // A negative difference, meaning the file got smaller between ticks, is shown
                    // as zero speed instead of a negative rate.
                    onSpeed(this@DownloadTask, if (s < 0) formatSpeed(0F) else formatSpeed(s))
                    previousSize = fileSize
                }
            }
            timer.schedule(timerTask, 1000, 1000)
        } else {
            timer.purge()
            // The HT tick runs at once, with delay 0, and previousSize is not reset first. The
            // first reading therefore compares fileSize with whatever value was left from earlier.
            timerTask = object : TimerTask() {
                override fun run() {
                    val s = (fileSize - previousSize).toFloat()
                    onSpeed(this@DownloadTask, if (s < 0) formatSpeed(0F) else formatSpeed(s))
                    previousSize = fileSize
                }
            }
            timer.schedule(timerTask, 0, 1000)
        }
    }

    /**
     * Ranges are checked in order, so a boundary value takes the first unit that matches. For
     * example, 1024 gives "1024.0b/s", not "1.00Kb/s". The b/s branch prints the raw Float, so 500
     * gives "500.0b/s". The "#.00" pattern drops a leading zero and always keeps two decimals.
     */
    private fun formatSpeed(speed: Float): String {
        return when {
            speed in 0.0..kiloByte.toDouble() -> "${speed}b/s"
            speed in kiloByte..megaByte -> "${speedFormat.format((speed / kiloByte).toDouble())}Kb/s"
            speed in megaByte..gigaByte -> "${speedFormat.format((speed / megaByte).toDouble())}M/s"
            else -> "${speedFormat.format((speed / gigaByte).toDouble())}G/s"
        }
    }

    fun isTimerStopped(): Boolean = timerTask == null

    /**
     * These are initialized with the instance. formatSpeed only runs later from timer ticks, so it
     * always sees their values.
     */
    private val kiloByte = 1024.0f
    private val megaByte = kiloByte * kiloByte
    private val gigaByte = kiloByte * kiloByte * kiloByte

    /**
     * Only the lambdas are replaced. The listener, the downloader and any running timer task stay
     * as they are, so a download keeps running with its callbacks silenced.
     */
    fun resetCallbacks() {
        onDownloading = { _: DownloadTask -> }
        onFinished = { _: DownloadTask -> }
        onErrorDetail = { _: DownloadTask, _: Exception -> }
        onProgress = { _: DownloadTask, _: Long, _: Long -> }
        onSpeed = { _: DownloadTask, _: String -> }
        onError = { _: DownloadTask, _: Exception -> }
        onZipStart = { _: DownloadTask -> }
        onZipFinish = { _: DownloadTask -> }
        onZipError = { _: DownloadTask, _: String -> }
    }
}
