/*
 * Wraps one media downloader for a single video and connects its prepare, completion, error and
 * progress callbacks to a DownloadListener when that listener is set. Calling enqueue prepares
 * with the stored VidAuth. On prepare, the best offered track is chosen, free storage is checked
 * and the download starts. After an error, play auth is fetched again by lessonId and the download
 * is prepared again, up to RETRY_NUMBER times. A shared daemon Timer samples the downloaded file's
 * growth every second to report speed.
 */
package com.syritra.qukeduo.safedownload

import android.util.Log
import com.aliyun.downloader.AliMediaDownloader
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.source.VidAuth
import com.syritra.qukeduo.core.util.FileSizeUtil
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.safedownload.api.AuthRespond
import com.syritra.qukeduo.safedownload.api.PlayerRepo
import com.syritra.qukeduo.safedownload.extension.str
import com.syritra.qukeduo.safedownload.repo.VideoRepo
import com.syritra.qukeduo.safedownload.utils.SdCardUtil
import io.reactivex.functions.Consumer
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask

class DownloadTask {
    val RETRY_NUMBER = 2
    var vidAuth: VidAuth? = null
    var task: AliMediaDownloader? = null
    /**
     * Setting this registers the downloader callbacks only if task is already assigned, so task
     * must be set first. Setting it again calls the same setters on the same downloader.
     */
    var listener: DownloadListener? = null
        set(value) {
            field = value
            task?.apply {
                this.setOnPreparedListener(object : AliMediaDownloader.OnPreparedListener {
                    override fun onPrepared(mediaInfo: MediaInfo) {
                        // A successful prepare restores the full retry budget, so later errors get
                        // fresh retries.
                        resetRetryNumber()
                        retryNumber = RETRY_NUMBER
                        val quality = setBestQuality(mediaInfo)
                        // The chosen track's file size is used for the space check and to turn
                        // percent progress into bytes.
                        totalOffset = mediaInfo.trackInfos[quality].vodFileSize
                        selectItem(mediaInfo.trackInfos[quality].index)
                        // The fourth entry of getSDCardMemory is parsed as a Long. If it is equal
                        // to or smaller than the file size, the download is stopped and the
                        // not-enough-space error is reported.
                        val remainMemory = SdCardUtil.getSDCardMemory()[3].toLong()
                        if (remainMemory <= totalOffset) {
                            this@apply.stop()
                            val errorMsg = this@apply.str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_enough_space)
                            listener?.error(this@DownloadTask, Exception(errorMsg))
                        } else {
                            this@apply.start()
                            // Start is reported only when the download actually starts.
                            listener?.start(this@DownloadTask)
                        }
                    }
                })
                this.setOnCompletionListener(object : AliMediaDownloader.OnCompletionListener {
                    override fun onCompletion() {
                        // Completion records the path, reports to the listener, stops speed
                        // sampling, releases the downloader and drops the listener.
                        localPath = this@apply.filePath
                        listener?.completed(this@DownloadTask)
                        cancelSpeed()
                        this@apply.stop()
                        this@apply.release()
                        listener = null
                    }
                })
                this.setOnErrorListener(object : AliMediaDownloader.OnErrorListener {
                    override fun onError(errorInfo: ErrorInfo) {
                        // With retries left, new auth is fetched and prepare runs again, which
                        // leads back to onPrepared. A null lessonId still uses up a retry but
                        // gives no report. With RETRY_NUMBER 2, the third error in a row without a
                        // successful prepare is reported.
                        if (retryNumber > 0) {
                            retryNumber--
                            lessonId?.let {
                                PlayerRepo.getPlayAuth(it)
                                    .subscribe(object : Consumer<Optional<AuthRespond>> {
                                        override fun accept(authOptional: Optional<AuthRespond>) {
                                            // A missing response body leaves playAuth and vid null
                                            // in the new VidAuth.
                                            val auth = authOptional.data
                                            val vid = VidAuth()
                                            vid.playAuth = auth?.playAuth
                                            vid.vid = auth?.videoId
                                            vidAuth = vid
                                            this@apply.prepare(vid)
                                        }
                                    })
                            }
                        } else {
                            // Out of retries: the budget is reset for a later enqueue and sampling
                            // stops. The downloader is stopped but not released.
                            resetRetryNumber()
                            listener?.error(this@DownloadTask, Exception(errorInfo.msg))
                            cancelSpeed()
                            this@apply.stop()
                        }
                    }

                })
                this.setOnProgressListener(object : AliMediaDownloader.OnProgressListener {
                    override fun onProcessingProgress(progress: Int) {
                    }

                    override fun onDownloadingProgress(progress: Int) {
                        // Multiplication comes before the Long division. Example: 1000000 bytes at
                        // 37 percent gives 370000.
                        currentOffset = totalOffset * progress / 100
                        listener?.progress(this@DownloadTask, currentOffset, totalOffset)
                    }
                })
            }
        }
    var currentOffset = 0L
    var totalOffset = 0L

    private fun resetRetryNumber() {
        retryNumber = RETRY_NUMBER
        Log.e("fdsagdsaea", "resetRetryNumber retryNumber=$retryNumber")
    }

    /**
     * Remaining re-prepare attempts after downloader errors.
     */
    var retryNumber = RETRY_NUMBER

    /**
     * [tag] is used to locate the downloaded file
     */
    var tag: String? = null
    /**
     * Used only to fetch play auth again when retrying after an error.
     */
    var lessonId: String? = null
    private val SPEED_KB = 1024f
    private val SPEED_MB = 1024f * 1024
    private val SPEED_GB = 1024f * 1024 * 1024
    /**
     * Ranges share their endpoints and the first match wins, so exactly 1024 prints as 1024.0b/s.
     * Example: 1536 gives 1.50Kb/s.
     */
    private fun showSpeed(f: Float): String {
        return when (f) {
            in 0f..SPEED_KB -> {
                f.toString() + "b/s"
            }
            in SPEED_KB..SPEED_MB -> {
                df.format(f / 1024) + "Kb/s"
            }
            in SPEED_MB..SPEED_GB -> {
                df.format(f / (1024 * 1024)) + "M/s"
            }
            else -> {
                df.format(f / (1024 * 1024 * 1024)) + "G/s"
            }
        }
    }

    /**
     * Prepares whenever vidAuth is set. The first call only stores the listener, so onPrepared
     * starts the download. Later calls also start directly and begin speed sampling, and the new
     * listener is ignored.
     */
    fun enqueue(downloadListener: DownloadListener) {
        vidAuth?.apply {
            task?.prepare(this)
        }

        if (listener == null) {
            listener = downloadListener
        } else {
            task?.start()
            initNetSpeedListener()
        }
    }

    /**
     * The downloader is not released and the listener is kept, so a later enqueue takes the start
     * branch.
     */
    fun cancel() {
        task?.stop()
        cancelSpeed()
    }

    private val df = DecimalFormat("#.00")
    private var currentFileSize = 0L
    private var lastFileSize = 0L

    private var timerTask: TimerTask? = null
    fun cancelSpeed() {
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * initNetSpeedListener checks this so that sampling is never scheduled twice.
     */
    fun isCancelSpeed() = timerTask == null

    /**
     * net speed sampling
     * file size is read once at start,
     * then again every second after a one second delay
     */
    private val timer = speedTimer

    companion object {
        /**
         * All instances share this one Timer and its single thread, so a slow file-size read
         * delays every sampler.
         */
        private val speedTimer = Timer(true)
    }

    fun initNetSpeedListener() {
        if (!isCancelSpeed()) {
            return
        }
        // Without a tag there is no file to measure, so no sampling starts.
        tag?.let { it ->
            val filePath = VideoRepo.secureDownloadPath(it)
            // The baseline is read now, so the first report covers the first second's growth.
            lastFileSize = FileSizeUtil.getFileSize(filePath)
            // Clears cancelled tasks from the shared timer's queue.
            timer.purge()
            timerTask = object : TimerTask() {
                override fun run() {
                    currentFileSize = FileSizeUtil.getFileSize(filePath)
                    // A shrinking file is reported as 0. Example: growth from 3 MB to 3.5 MB is
                    // 524288 bytes, shown as 512.00Kb/s.
                    val size = (currentFileSize - lastFileSize).let { size ->
                        if (size < 0) {
                            0f
                        } else {
                            size.toFloat()
                        }
                    }
                    val speed = showSpeed(size)
                    listener?.speed(this@DownloadTask, speed)
                    lastFileSize = currentFileSize
                }
            }
            // The first sample comes after 1000 ms and then one comes every 1000 ms, so each
            // difference is bytes per second.
            timer.schedule(timerTask, 1000, 1000)
        }
    }

    private val qualities = listOf("4K", "2K", "OD", "HD", "SD", "LD", "FD")
    /**
     * Picks the first definition in qualities order that any track offers, or else the first
     * track's definition. It sets that on vidAuth and returns the first matching track index.
     * Example: tracks [SD, HD, LD] give HD and index 1. An empty trackInfos list throws from
     * first().
     */
    private fun setBestQuality(mediaInfo: MediaInfo): Int {
        val zeroDp = mediaInfo.trackInfos.map {
            it.vodDefinition
        }
        var quality = zeroDp.first()
        var safeQuality: Int = -1
        qualities.forEachIndexed { index, s ->
            if (zeroDp.contains(s) && safeQuality == -1) {
                safeQuality = index
            }
        }
        if (safeQuality != -1) {
            quality = qualities[safeQuality]
        }
        vidAuth?.setQuality(quality, false)
        return zeroDp.indexOf(quality)
    }

    /**
     * Set from the downloader's filePath on completion and null until then.
     */
    var localPath: String? = null
}
