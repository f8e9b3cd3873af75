/*
 * Decides how a lesson or live video is played and reports that choice to listener: from a
 * completed local download, a direct URL, or a VidAuth credential. loadVodResource and
 * loadLiveResource first ask findLocalPath for a usable cached file. If none exists, they request
 * auth when isWeb is true, or a plain URL otherwise. Network results pass through playUrl or
 * playWithAuth, which ask the user to confirm through a CommonDialog when Wi-Fi is not connected.
 * Every request subscription goes into disposables, which dispose cancels.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.app.Activity
import android.util.Log
import com.aliyun.player.source.VidAuth
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.basebusiness.h.LessonApi
import com.syritra.qukeduo.bean.VodAuthRespond
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Responsible for loading video resources (local/online)
 *
 * Set [listener] if callback is required
 */
class VideoResourceLoader(private val hostActivity: Activity) {

    private val TAG = "tagVrg"

    var listener: PlayerCallback? = null

    /**
     * Collects each fetch subscription so dispose can cancel pending requests; once disposed,
     * RxJava disposes anything added later immediately.
     */
    private val disposables = CompositeDisposable()

    /**
     * A non-blank cache path wins and no request is made; otherwise isWeb true takes the auth
     * route and false takes the plain URL route.
     */
    fun loadVodResource(lessonId: String, isWeb: Boolean) {
        Log.i(TAG, "fetchVodResource")
        val cachePath = findLocalPath(lessonId)
        if (cachePath.isBlank()) { // 缓存中没有
            if (isWeb) {
                fetchVodAuth(lessonId)
                return
            } else {
                fetchVodUrl(lessonId)
                return
            }
        } else {
            listener?.onLocalPathReady(cachePath)
        }
    }

    /**
     * Same decision as loadVodResource, using the live endpoints; the live id is looked up in the
     * same download store.
     */
    fun loadLiveResource(liveId: String, isWeb: Boolean) {
        Log.i(TAG, "fetchLiveResource")
        val cachePath = findLocalPath(liveId)

        if (cachePath.isBlank()) { // 缓存中没有
            if (isWeb) {
                fetchLiveAuth(liveId)
                return
            } else {
                fetchLiveUrl(liveId)
                return
            }
        } else {
            listener?.onLocalPathReady(cachePath)
        }
    }

    /**
     * A null response, null data or blank url is reported through onError just like a failed
     * request, with a fixed message when the throwable has none.
     */
    private fun fetchVodUrl(lessonId: String) {
        val disposable = LessonApi.getVodUrl(lessonId)
            .subscribe({
                val url = it?.data?.url
                if (url.isNullOrBlank()) {
                    listener?.onError("获取视频地址失败")
                } else {
                    playUrl(url)
                }
            }, {
                listener?.onError(it.message ?: "获取视频地址失败")
            })
        disposables.add(disposable)
    }

    private fun fetchLiveUrl(lessonId: String) {
        val disposable = LessonApi.getLiveUrl(lessonId)
            .subscribe({
                val url = it?.data?.url
                if (url.isNullOrBlank()) {
                    listener?.onError("获取视频地址失败")
                } else {
                    playUrl(url)
                }
            }, {
                listener?.onError(it.message ?: "获取视频地址失败")
            })
        disposables.add(disposable)
    }

    /**
     * Null data is treated as a failure; otherwise the credential goes to playWithAuth.
     */
    private fun fetchVodAuth(lessonId: String) {
        val disposable = LessonApi.getVodAuth(lessonId)
            .subscribe({
                val auth = it.data
                if (auth == null) {
                    listener?.onError("获取播放凭证失败")
                } else {
                    playWithAuth(auth)
                }
            }, {
                listener?.onError(it.message ?: "获取播放凭证失败")
            })
        disposables.add(disposable)
    }

    private fun fetchLiveAuth(lessonId: String) {
        val disposable = LessonApi.getLiveAuth(lessonId)
            .subscribe({
                val auth = it.data
                if (auth == null) {
                    listener?.onError("获取播放凭证失败")
                } else {
                    playWithAuth(auth)
                }
            }, {
                listener?.onError(it.message ?: "获取播放凭证失败")
            })
        disposables.add(disposable)
    }

    private fun findLocalPath(lessonId: String): String {
        var localVideoPath = ""
        val lesson = DownloadTaskFactory.findLesson(lessonId)

        // 判断是否有可用缓存
        val lesson2 = lesson
        if (lesson2 != null) {
            Log.i(TAG, "lesson = " + lesson2)
            val hasCompleteDownload =
                lesson2.status == DownloadStatus.Completed.status
            Log.i(TAG, "hasCompleteDownload = " + hasCompleteDownload)
            localVideoPath = if (hasCompleteDownload) {
                lesson2.localPath
            } else ""
        }
        // The prefix is stripped only for the File check, so the returned path keeps it.
        localVideoPath = if (localVideoPath.isNullOrBlank()) {
            localVideoPath
        } else {
            val file = File(localVideoPath.replace("file:///", ""))
            if (file.exists() && !file.isDirectory) localVideoPath else ""
        }
        Log.i(TAG, "localVideoPath = " + localVideoPath)
        return localVideoPath
    }

    /**
     * On Wi-Fi the listener gets isJump true at once. Otherwise confirm passes true and cancel
     * passes false, so the listener receives the URL in both cases and must check the flag.
     */
    private fun playUrl(url: String) {
        if (NetworkUtils.isWifiConnected()) { // WIFI
            listener?.onUrlReady(url, true)
        } else { // 数据
            CommonDialog(hostActivity).apply {
                setContent("当前为非WI-FI环境，播放视频可能会消耗过多流量，是否继续播放？")
                confirmAction = {
                    listener?.onUrlReady(url, true)
                }
                cancelAction = {
                    listener?.onUrlReady(url, false)
                }
                show()
            }
        }
    }

    /**
     * Copies videoId and playAuth into an Aliyun VidAuth, then applies the same Wi-Fi and dialog
     * rule as playUrl.
     */
    private fun playWithAuth(auth: VodAuthRespond) {
        Log.i(TAG, "playVideoWithAuth auth = $auth")
        val vidAuth = VidAuth()
        vidAuth.vid = auth.videoId
        vidAuth.playAuth = auth.playAuth
        if (NetworkUtils.isWifiConnected()) { // WIFI
            listener?.onAuthReady(vidAuth, true)
        } else { // 数据
            CommonDialog(hostActivity).apply {
                setContent("当前为非WI-FI环境，播放视频可能会消耗过多流量，是否继续播放？")
                confirmAction = {
                    listener?.onAuthReady(vidAuth, true)
                }
                cancelAction = {
                    listener?.onAuthReady(vidAuth, false)
                }
                show()
            }
        }
    }

    /**
     * After this, pending fetches deliver no callbacks, and any later load call's request is
     * disposed as soon as it is added.
     */
    fun dispose() {
        disposables.dispose()
    }

    /**
     * Only one of these methods is called per load, except when a dialog is dismissed without
     * either action, in which case none is called.
     */
    interface PlayerCallback {

        fun onError(message: String)

        fun onLocalPathReady(path: String)

        fun onUrlReady(url: String, isJump: Boolean)

        fun onAuthReady(auth: VidAuth, isJump: Boolean)
    }
}
