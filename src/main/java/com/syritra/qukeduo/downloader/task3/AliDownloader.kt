/*
 * Downloads one Aliyun VOD video through the AliMediaDownloader SDK and reports its progress and
 * outcome to a DownloadListener. Construction sets up the SDK downloader and at once asks for a
 * play auth, by lesson or by live id depending on downloadType; when the auth arrives, it is
 * passed to prepare. Setting listener registers the SDK callbacks. The prepared callback picks a
 * track and checks space before starting, progress turns a percent into bytes, completion reports
 * the file path and releases the SDK, and errors ask for the auth again. Both auth requests share
 * retryCount, which is reset when a prepare succeeds or when retries run out.
 */
package com.syritra.qukeduo.downloader.task3

import android.util.Log
import com.aliyun.downloader.AliDownloaderFactory
import com.aliyun.downloader.AliMediaDownloader
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.source.VidAuth
import com.syritra.qukeduo.core.util.ToastUtil
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.R
import com.syritra.qukeduo.downloader.api.AuthApi
import com.syritra.qukeduo.downloader.callback.DownloadListener
import com.syritra.qukeduo.downloader.callback.DownloadExecutor
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.downloader.storage.StorageInfo
import com.syritra.qukeduo.network.client.MyObserver

class AliDownloader(val videoId: String?, val downloadType: Int?, enableLog: Boolean?) :
    DownloadExecutor {
    /**
     * With the value 2 and the retry test retryCount > 1, a failing auth request is retried once
     * before the failure is reported.
     */
    private val maxRetryCount = 2 // 最大自动重试次数，就是重试1次
    private val downloader: AliMediaDownloader
    var auth: VidAuth? = null
    /**
     * Set in the prepared callback from the chosen track's vodFileSize; progress bytes are derived
     * from it, so it stays 0 until prepare succeeds.
     */
    final var fileSize: Long = 0L //视频大小
    var downloadedSize: Long = 0L //已经下载的
    var filePath: String? = null //保存地址
    var retryCount = maxRetryCount //自动重试次数
    /**
     * Preferred definitions, highest first; chooseQualityIndex picks the first of these that the
     * media offers.
     */
    private val qualities = listOf("4K", "2K", "OD", "HD", "SD", "LD", "FD")

    var listener: DownloadListener? = null
        set(value) {
            field = value
            downloader.setOnPreparedListener {
                resetRetryNumber()
                val bestIndex = chooseQualityIndex(it)
                fileSize = it.trackInfos[bestIndex].vodFileSize.toLong()
                downloader.selectItem(it.trackInfos[bestIndex].index)
                // The fourth entry of StorageInfo.getStorageSizes() is compared with the chosen
                // track size; if it is not larger, the download is stopped and reported as failed
                // instead of started.
                if (StorageInfo.getStorageSizes()[3].toLong() <= fileSize) {
                    downloader.stop()
                    val errorTips = downloader.str(R.string.syritra_qukeduo_player_lesson_info_dialog_content_not_enough_space)
                    listener?.onFailure(DownloadType.ALI.type, this, Exception(errorTips), this.downloadedSize)
                } else {
                    downloader.start()
                    listener?.onStart(DownloadType.ALI.type, this, fileSize)
                }
            }

            downloader.setOnCompletionListener {
                // Completion reports the SDK's saved file path, then stops and releases the SDK
                // downloader and clears listener.
                filePath = downloader.filePath
                listener?.onSuccess(DownloadType.ALI.type, this, filePath)
                downloader.stop()
                downloader.release()
                listener = null
            }

            downloader.setOnErrorListener {
                // A download error starts a new auth request of the same kind as in init, and its
                // success prepares again; with no videoId the error is ignored.
                if (videoId == null) {
                    return@setOnErrorListener
                }
                when (downloadType) {
                    DownloadType.ALI.type -> requestPrepareAuth(videoId, downloader)
                    DownloadType.ALI_PB.type -> requestPlayAuth(videoId, downloader)
                    else -> {

                    }
                }
            }

            downloader.setOnProgressListener(object : AliMediaDownloader.OnProgressListener {
                override fun onDownloadingProgress(progress: Int) {
                    // Percent to bytes: progress 40 of a 500000-byte file gives 40 * 500000 / 100
                    // = 200000, and the multiplication is done in Long.
                    downloadedSize = progress * fileSize / 100
                    listener?.onProgress(DownloadType.ALI.type, this@AliDownloader, downloadedSize, fileSize)
                }

                override fun onProcessingProgress(percent: Int) {

                }
            })
        }

    init {
        downloader = AliDownloaderFactory.create(Utils.getApp())
        val config = DownloaderConfig()
        // Timeouts are 10 seconds to connect and 10000 ms for the network; the save directory is
        // chosen per videoId.
        config.mConnectTimeoutS = 10
        config.mNetworkTimeoutMs = 10000

        downloader.downloaderConfig = config
        downloader.saveDir = Storage.getVideoDir(Utils.getApp(), videoId).toString()
        if (enableLog != null) {
            downloader.enableLog(enableLog)
        }
        // The auth request starts during construction, so prepare can run before any listener is
        // set.
        if (videoId != null) {
            when (downloadType) {
                DownloadType.ALI.type -> requestPrepareAuth(videoId, downloader)
                DownloadType.ALI_PB.type -> requestPlayAuth(videoId, downloader)
                else -> {

                }
            }
        }
    }

    private fun resetRetryNumber() {
        retryCount = maxRetryCount
        Log.e("重置错误自动重试次数", "resetRetryNumber retryNumber=$retryCount")
    }

    /**
     * For tracks ["SD","HD"], "4K", "2K" and "OD" miss and "HD" matches at qualities index 3, so
     * bestQuality is "HD" and its track index 1 is returned. If nothing matches, bestIndex ends at
     * -1 and the first track's definition is kept, giving 0. The choice is also set on auth.
     */
    private fun chooseQualityIndex(mediaInfo: MediaInfo): Int {
        val videoQualities =
            mediaInfo.trackInfos.map { trackInfo -> trackInfo.vodDefinition }
        var bestIndex = 0
        // first() needs at least one track in trackInfos.
        var bestQuality: String = videoQualities.first()
        run breaking@{
            qualities.forEachIndexed { index, s ->
                if (videoQualities.contains(s)) {
                    bestIndex = index
                    return@breaking
                } else {
                    bestIndex = -1
                }
            }
        }
        if (bestIndex != -1) {
            bestQuality = qualities[bestIndex]
        }
        auth?.setQuality(bestQuality, false)
        return videoQualities.indexOf(bestQuality)
    }

    private fun requestPrepareAuth(videoId: String, downloader: AliMediaDownloader) {
        AuthApi
            .getPlayAuthByLesson(videoId)
            .subscribe(
                MyObserver(
                    {
                        it?.let {
                            auth = VidAuth().apply {
                                setPlayAuth(it.playAuth)
                                setVid(it.videoId)
                            }
                            downloader.prepare(auth)
                        }
                    },
                    {
                        // The retry call comes before the decrement. Once the count is 1, the
                        // error is shown as a toast, the count is reset and the failure is
                        // reported with the bytes downloaded so far.
                        if (retryCount > 1) {
                            requestPrepareAuth(videoId, downloader)
                            retryCount--
                        } else {
                            ToastUtil.show(it.message)
                            resetRetryNumber()
                            listener?.onFailure(DownloadType.ALI.type, this, Exception(it.message), downloadedSize)
                            pause()
                        }
                    })
            )
    }

    private fun requestPlayAuth(videoId: String, downloader: AliMediaDownloader) {
        AuthApi
            .getPlayAuthByLive(videoId)
            .subscribe(
                MyObserver(
                    {
                        it?.let {
                            auth = VidAuth().apply {
                                setPlayAuth(it.playAuth)
                                setVid(it.videoId)
                            }
                            downloader.prepare(auth)
                        }
                    },
                    {
                        // Same retry rule as requestPrepareAuth, but for the live auth; the
                        // failure is still reported with the ALI type.
                        if (retryCount > 1) {
                            requestPlayAuth(videoId, downloader)
                            retryCount--
                        } else {
                            ToastUtil.show(it.message)
                            resetRetryNumber()
                            listener?.onFailure(DownloadType.ALI.type, this, Exception(it.message), downloadedSize)
                            pause()
                        }
                    })
            )
    }

    override fun start(downloadListener: DownloadListener) {
        // A stored auth means an auth has already arrived, so prepare runs again and its prepared
        // callback starts the download.
        auth?.let {
            downloader.prepare(it)
        }
        // The first call sets the listener, which registers the callbacks; later calls also start
        // the SDK directly.
        if (listener == null) {
            listener = downloadListener
        } else {
            downloader.start()
        }
    }

    override fun pause() {
        downloader.stop()
    }

    override fun prepare(bean: CCDownloadBean?) {

    }
}
