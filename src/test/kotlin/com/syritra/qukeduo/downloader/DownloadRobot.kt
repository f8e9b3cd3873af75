package com.syritra.qukeduo.downloader

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.core.viewext.md5
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import syritra.qukeduo.app.testing.initNetworkLikeNApplication

/** What the download tests do as a user, and the start steps the downloads rest on. */
object DownloadRobot {

    val app get() = RuntimeEnvironment.getApplication()

    /** TEMPORARY, until NApplication is in the build: its start steps the downloads rest on. */
    fun startLikeNApplication() {
        initNetworkLikeNApplication(app)
        // The database and the queue are process-wide: each test starts with none of the last one's.
        LitePal::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
        (LitePal::class.java.getDeclaredField("madeTables").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        LitePal.initialize(app)
        TaskQueue.pauseAll()
        for (name in listOf("allTasks", "activeTasks", "waitingTasks")) {
            (TaskQueue::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        }
        // ARouter keeps the first test's Application in static state: each test's app inits anew.
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        ARouter.init(app)
        // A device whose card is mounted, with 1 GB of its 2 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 262_144, 262_144, 262_144)
    }

    /** Logs a user of the server's data in (the password as the app sends it, MD5), through the cookie jar the app's requests carry. */
    fun login(phone: String = "13800000001", password: String = "pass1234") {
        val body = FormBody.Builder().add("area", "86").add("phone", phone).add("password", password.md5()).build()
        OkHttpClient.Builder().cookieJar(RetrofitClient.cookieJar).build()
            .newCall(Request.Builder().url(UrlConfig.apiHost + "login/loginByPassword").post(body).build())
            .execute().use { assertEquals(200, it.code()) }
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

    /** The shown views of the tree. */
    fun views(root: View): List<View> {
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.isShown) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    fun Activity.shows(text: String): Boolean =
        views(window.decorView).any { it is TextView && it.text.toString() == text }

    /** A tap on the shown text, handled by the nearest view that takes clicks. */
    fun Activity.tap(text: String) = tap(window.decorView, text)

    /** A tap on the shown text of the dialog shown last. */
    fun tapInDialog(text: String) = tap(ShadowDialog.getLatestDialog().window!!.decorView, text)

    private fun tap(root: View, text: String) {
        var v: View = views(root).first { it is TextView && it.text.toString() == text }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity the app started last, built from its intent. */
    inline fun <reified A : Activity> openStarted(): A {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** Runs the main looper until [done], while the network answers on its own threads. */
    fun until(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
