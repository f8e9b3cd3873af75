package com.syritra.qukeduo.downloader.storage

import android.content.Context
import android.content.res.AssetManager
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Where downloads are kept: everything lives under the app-private "qkd-video" folder. A lesson
 * video gets a folder named after its lessonId, a CC replay package a folder under "cc" named after
 * its liveId, and the HT playback downloader keeps its packages under "playback".
 */
object Storage {

    private fun root(context: Context): File = context.getDir("qkd-video", Context.MODE_PRIVATE)

    /**
     * The folder the HT playback downloader writes into.
     */
    fun rootFolder(context: Context): String = File(root(context), "playback").apply { mkdirs() }.path

    /**
     * The player's private-service folder; copyAssets fills it from the assets' "video" folder.
     */
    fun videoDir(): File = File(root(Utils.getApp()), "private")

    fun copyAssets(assets: AssetManager) {
        val dir = videoDir().apply { mkdirs() }
        assets.list("video")?.forEach { name ->
            assets.open("video/$name").use { input ->
                File(dir, name).outputStream().use { input.copyTo(it) }
            }
        }
    }

    /**
     * The save folder of one lesson's video.
     */
    fun getVideoDir(context: Context, lessonId: String?): File = File(root(context), lessonId.toString())

    /**
     * The folder of one CC replay package.
     */
    fun getCCVideoDir(context: Context, liveId: String?): File = File(File(root(context), "cc"), liveId.toString())

    /**
     * Makes the replay's folder and gives the path its package file is saved to.
     */
    fun setCCVideoDir(context: Context?, liveId: String?, fileName: String): String {
        val dir = getCCVideoDir(context ?: Utils.getApp(), liveId).apply { mkdirs() }
        return File(dir, fileName).path
    }
}
