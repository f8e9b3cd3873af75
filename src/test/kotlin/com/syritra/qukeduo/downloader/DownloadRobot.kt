package com.syritra.qukeduo.downloader

import android.os.Environment
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.network.client.RetrofitClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.live.broadcast.live.bean.PlatformType
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.litepal.LitePal
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import sun.misc.Unsafe
import syritra.qukeduo.app.testing.tap

/** What the download tests do as a user, and the start steps the downloads rest on. */
object DownloadRobot {

    val app get() = RuntimeEnvironment.getApplication()

    /** NApplication's start steps the downloads rest on. */
    fun startLikeNApplication() {
        syritra.qukeduo.app.testing.startLikeNApplication()
        // The database and the queue are process-wide: each test starts with none of the last one's.
        LitePal::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
        (LitePal::class.java.getDeclaredField("madeTables").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        LitePal.initialize(app)
        TaskQueue.pauseAll()
        for (name in listOf("allTasks", "activeTasks", "waitingTasks")) {
            (TaskQueue::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        }
        // Each test class has a server of its own (a new port), but the Retrofit services kept in
        // objects were built once per class loader: point them at this class's server.
        renewService("com.syritra.qukeduo.downloader.api.AuthApi", "service")
        renewService("com.syritra.qukeduo.safedownload.api.PlayerRepo", "service")
        // A device whose card is mounted, with 1 GB of its 2 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 262_144, 262_144, 262_144)
    }

    private fun renewService(holder: String, field: String) {
        val f = Class.forName(holder).getDeclaredField(field)
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), RetrofitClient.getService(f.type))
    }

    /** The JSON data of a GET to the server, as the logged-in user. */
    fun get(path: String): JsonObject =
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + path).build()).execute().use {
                JsonParser.parseString(it.body()!!.string()).asJsonObject.getAsJsonObject("data")
            }

    /**
     * As the lesson player's download button does: the player has the lesson and term info; the queue
     * task, then at once the lesson row and, once, the term row. Gives whether the queue started it.
     */
    fun downloadLesson(lessonId: String, termId: String): Boolean {
        val term = get("term/getTermInfo?termId=$termId")
        val lesson = get("lesson/getLessonInfo?lessonId=$lessonId&termId=$termId")
        val task = DownloadTaskFactory().createLessonTask(lessonId, DownloadType.ALI.type, false)
        task.tag = lessonId
        val started = TaskQueue.startTask(task)
        Lesson(lessonId, term.get("courseId").asString, lesson.get("title").asString, "", "", "", false).apply {
            status = if (started) DownloadStatus.DownLoading.status else DownloadStatus.Waiting.status
        }.saveOrUpdate("lessonId = ?", lessonId)
        if (!DownloadTaskFactory.hasTerm(termId)) {
            Term(termId, term.get("courseId").asString, term.get("title").asString, term.get("image").asString).save()
        }
        return started
    }

    /**
     * As the replay player's download button does for a CC replay: the queue task for the server's
     * offline package, its live row and, once, the term row. Gives the save path.
     */
    fun downloadCcReplay(liveId: String, termId: String, title: String): String {
        val info = get("live/getInfo?liveId=$liveId")
        val term = get("term/getTermInfo?termId=$termId")
        val url = info.get("huodeOfflinePackageUrl").asString
        val savePath = Storage.setCCVideoDir(app, liveId, url.substring(url.lastIndexOf("/") + 1))
        val size = info.get("huodeOfflinePackageSize").asString.toLong()
        val task = DownloadTaskFactory().createLiveTask(liveId, savePath,
            CCDownloadBean(url, savePath, DownloadStatus.Waiting.status, size, 0), DownloadType.CC.type)
        task.tag = liveId
        assertTrue(TaskQueue.startTask(task))
        Live(liveId = liveId, termId = termId, type = DownloadType.CC.type, platform = PlatformType.CC.type,
            duration = 3600, title = title, image = "", url = url, localPath = savePath).saveOrUpdate("liveId = ?", liveId)
        if (!DownloadTaskFactory.hasTerm(termId)) {
            Term(termId, term.get("courseId").asString, term.get("title").asString, term.get("image").asString).save()
        }
        return savePath
    }

    /** A tap on the shown text of the dialog shown last. */
    fun tapInDialog(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.tap(text)
}
