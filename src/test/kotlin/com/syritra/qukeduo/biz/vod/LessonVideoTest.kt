package com.syritra.qukeduo.biz.vod

import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.audio.AudioFocusManager
import com.syritra.qukeduo.basebusiness.audio.AudioPlayer
import com.syritra.qukeduo.basebusiness.customview.SimpleAudioView
import com.syritra.qukeduo.basebusiness.dialog.CommonDialog
import com.syritra.qukeduo.biz.vod.VodRobot.api
import com.syritra.qukeduo.biz.vod.VodRobot.play
import com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity
import com.syritra.qukeduo.biz.vod.voddetail.dialog.BuyDialog
import com.syritra.qukeduo.basebusiness.autonextlesson.NextLessonDialog
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.example.vodplayer.alivodplayer.AliPlayerAdapter
import com.example.vodplayer.alivodplayer.AliSurfaceVodView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.Lesson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.views
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.route
import syritra.qukeduo.app.testing.open

/**
 * The lesson video page as the app opens it (its route), against the server stand-in: the
 * lesson's video from the play auth the server answers, its tabs, the progress reported while it
 * plays, what follows its end, and background play.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["vodtest.lessonvideo"]) // a sandbox of its own: see VodRobot.OWN_PROCESS
class LessonVideoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    @Before
    fun start() {
        VodRobot.startLikeNApplication()
        signInSeededUser()
        // The class shares one server: each test starts the lesson from its beginning.
        VodRobot.post("learn/updateLearnProgress", "lessonId" to "2011", "type" to "1", "learnProgress" to "0", "maxLearnProgress" to "0")
    }

    private fun openLesson(termId: String, lessonId: String) =
        open<VodDetailActivity>(route("/vod/pager/lessonvod") {
            withString("termId", termId).withString("lessonId", lessonId)
        })

    @Test
    fun playsTheLessonAndReportsProgress() {
        val page = openLesson("201", "2011").get()
        // The lesson is 1500 s long, as the server's video says; its page has materials and practice.
        idleUntil { page.shows("25:00") }
        assertTrue(page.shows("系统英语进阶 第3期") && page.shows("课堂资料") && page.shows("课后练习"))
        assertFalse(page.shows("重点单词"))
        play(65)
        // The periodic report (first after 5 s) sends the position the player reached (about 65 s).
        val progress = Regex("\"learnProgress\":(\\d+)")
        idleUntil { progress.find(api("lesson/getLessonInfo?lessonId=2011&termId=201"))!!.groupValues[1].toInt() in 60..65 }
    }

    @Test
    fun thePortraitControlsShowTheLessonsTitle() {
        val page = openLesson("201", "2011").get()
        idleUntil { page.shows("25:00") }
        val controls = views(page.window.decorView).first { it is VodControllerView }
        assertEquals("自我介绍", controls.findViewById<TextView>(R.id.view_title).text.toString())
    }

    @Test
    fun theEndOfALessonPlaysTheNextOne() {
        VideoSettingDialog.isAutoPlayNext = true
        val page = openLesson("201", "2011").get()
        idleUntil { page.shows("25:00") }
        play(1501)
        // The next lesson is announced once the server names it, and opened 800 ms later.
        idleUntil { play(1); shadowOf(VodRobot.app).peekNextStartedActivity() != null }
        assertEquals("2012", startedIntent().getStringExtra("lessonId"))
    }

    @Test
    fun withoutAutoPlayTheEndOffersTheNextLesson() {
        VideoSettingDialog.isAutoPlayNext = false
        val page = openLesson("201", "2011").get()
        idleUntil { page.shows("25:00") }
        play(1501)
        idleUntil { ShadowDialog.getLatestDialog() is NextLessonDialog }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_next_play).performClick()
        assertEquals("2012", startedIntent().getStringExtra("lessonId"))
    }

    @Test
    fun aLockedLessonEndsWithTheBuyDialog() {
        // Course 102 is a small course the user has not subscribed to: only its free lesson plays.
        val page = openLesson("102", "1021").get()
        idleUntil { page.shows("10:00") && page.shows("解锁全部课程") }
        play(601)
        idleUntil { ShadowDialog.getLatestDialog() is BuyDialog }
    }

    @Test
    fun backgroundPlayFollowsTheSetting() {
        VideoSettingDialog.isPauseInBackground = false
        val lesson = openLesson("201", "2011")
        val player = lesson.get().findViewById<AliSurfaceVodView>(R.id.view_ali_vod)
        idleUntil { lesson.get().shows("25:00") }
        assertTrue(player.isPlaying)
        lesson.pause().stop()
        assertTrue(player.isPlaying)
        lesson.restart().resume()
        VideoSettingDialog.isPauseInBackground = true
        lesson.pause().stop()
        assertFalse(player.isPlaying)
    }

    @Test
    fun aDownloadedLessonPlaysFromItsFile() {
        // The lesson's video as the downloader leaves it: the file, and its row marked completed.
        val file = File(VodRobot.app.filesDir, "v-2011.mp4")
        val info = JsonParser.parseString(api("lesson/getLessonInfo?lessonId=2011&termId=201")).asJsonObject
        val url = info["data"].asJsonObject["video"].asJsonObject["url"].asString
        OkHttpClient().newCall(Request.Builder().url(url).build())
            .execute().use { file.writeBytes(it.body()!!.bytes()) }
        Lesson("2011", "c-system", "自我介绍", "", "", file.path).apply { status = DownloadStatus.Completed.status }.save()
        val page = openLesson("201", "2011").get()
        idleUntil { page.shows("25:00") }
        assertEquals("即将播放缓存视频", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun preparingWithStartPlaysOncePrepared() {
        val info = JsonParser.parseString(api("lesson/getLessonInfo?lessonId=2011&termId=201")).asJsonObject
        val player = AliPlayerAdapter(VodRobot.app)
        player.setDataSource(info["data"].asJsonObject["video"].asJsonObject["url"].asString)
        player.prepare(true)
        idleUntil { player.isPrepared }
        play(2)
        assertTrue(player.currentPosition > 0)
    }

    @Test
    fun onMobileDataTheVideoWaitsForTheUsersYes() {
        shadowOf(VodRobot.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val lesson = openLesson("201", "2011")
        val player = lesson.get().findViewById<AliSurfaceVodView>(R.id.view_ali_vod)
        idleUntil { ShadowDialog.getLatestDialog() is CommonDialog }
        play(2)
        assertFalse(player.isPlaying)
        views(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { it is TextView && it.text.toString() == "确定" }.performClick()
        idleUntil { lesson.get().shows("25:00") && player.isPlaying }
    }

    @Test
    @Config(qualifiers = "h1200dp") // a tall screen: the word rows under the video are laid out
    fun aWordIsHeardUntilAnotherAppTakesTheSound() {
        // The device's decoder: the server's recording of the word takes 1 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestServer.start().baseUrl() + "/media/audio/word-w2.wav"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val page = openLesson("102", "1021").get()
        // The first word of the lesson's list, with its sound.
        idleUntil { views(page.window.decorView).any { it is SimpleAudioView } }
        views(page.window.decorView).first { it is SimpleAudioView }.performClick()
        idleUntil { AudioPlayer.getInstance().isPlaying }
        // The system tells the listener the word's player gave when it asked for the sound (the
        // video asks too, so it is not the last request).
        val focus = AudioFocusManager::class.java.getDeclaredField("focusListener").apply { isAccessible = true }
        (focus.get(AudioFocusManager.getInstance()) as AudioManager.OnAudioFocusChangeListener)
            .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(AudioPlayer.getInstance().isPlaying)
    }

    @Test
    fun aSoundPlayedWithoutACallbackEndsWithItsTrack() {
        val url = TestServer.start().baseUrl() + "/media/audio/word-w2.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        AudioPlayer.getInstance().play(url, null, null)
        idleUntil { AudioPlayer.getInstance().isPlaying }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(AudioPlayer.getInstance().isPlaying)
    }

    @Test
    fun aDragTheSystemCancelsLeavesTheNextTouchATap() {
        val page = openLesson("201", "2011").get()
        idleUntil { page.shows("25:00") }
        val controls = views(page.window.decorView).first { it is VodControllerView } as VodControllerView
        val touch = controls.findViewById<View>(R.id.view_vod_touch)
        fun send(action: Int, x: Float) = touch.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
        // A sideways drag that the system cancels before the finger lifts.
        send(MotionEvent.ACTION_DOWN, 50f); send(MotionEvent.ACTION_MOVE, 150f); send(MotionEvent.ACTION_MOVE, 200f)
        assertTrue(controls.getVodPgsDialog().isShowing)
        send(MotionEvent.ACTION_CANCEL, 200f)
        assertFalse(controls.getVodPgsDialog().isShowing)
        // The next touch is a tap: it shows the panels the drag hid.
        send(MotionEvent.ACTION_DOWN, 50f); send(MotionEvent.ACTION_UP, 50f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.layout_top).visibility)
    }

    @Test
    fun aCourseTheServerDoesNotKnowShowsTheErrorPage() {
        val page = openLesson("999", "2011").get()
        idleUntil { page.shows("加载失败，请刷新重试") }
    }
}
